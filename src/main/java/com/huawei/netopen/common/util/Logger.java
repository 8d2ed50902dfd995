/*
 * Thin wrapper over android.util.Log. Every level passes the tag through and converts the message
 * with String.valueOf, so a null message logs as "null" instead of failing. Only the debug methods
 * are gated by the switch.
 */
package com.huawei.netopen.common.util;

import android.util.Log;

/**
 * SDK日志工具, 调试开关关闭时不输出debug日志
 */
public final class Logger
{
    /**
     * Off by default, so debug calls print nothing until setToDebug(true). Info, warn and error
     * always log whatever its value.
     */
    private static boolean isDebug = false;
    
    private Logger()
    {
    }
    
    public static void setToDebug(boolean debug)
    {
        isDebug = debug;
    }
    
    public static void debug(String tag, String msg)
    {
        if (isDebug)
        {
            Log.d(tag, String.valueOf(msg));
        }
    }
    
    public static void debug(String tag, String msg, Throwable tr)
    {
        if (isDebug)
        {
            Log.d(tag, String.valueOf(msg), tr);
        }
    }
    
    public static void info(String tag, String msg)
    {
        Log.i(tag, String.valueOf(msg));
    }
    
    public static void info(String tag, String msg, Throwable tr)
    {
        Log.i(tag, String.valueOf(msg), tr);
    }
    
    public static void warn(String tag, String msg)
    {
        Log.w(tag, String.valueOf(msg));
    }
    
    public static void warn(String tag, String msg, Throwable tr)
    {
        Log.w(tag, String.valueOf(msg), tr);
    }
    
    public static void error(String tag, String msg)
    {
        Log.e(tag, String.valueOf(msg));
    }
    
    public static void error(String tag, String msg, Throwable tr)
    {
        Log.e(tag, String.valueOf(msg), tr);
    }
}

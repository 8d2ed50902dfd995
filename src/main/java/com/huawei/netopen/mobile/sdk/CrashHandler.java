/*
 * Installs itself as the process-wide default handler for uncaught exceptions. It logs each crash
 * with the thread name, package name and full stack trace, then passes the crash on to the handler
 * that was installed before. init must run with a Context. Calling it again only updates the
 * context.
 */
package com.huawei.netopen.mobile.sdk;

import android.content.Context;

import com.huawei.netopen.common.util.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * SDK进程的未捕获异常处理: 记录异常后交给原有的处理器
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler
{
    public static final String TAG = CrashHandler.class.getName();
    
    private static final CrashHandler INSTANCE = new CrashHandler();
    
    private Thread.UncaughtExceptionHandler defaultHandler;
    
    private Context context;
    
    private CrashHandler()
    {
    }
    
    public static CrashHandler getInstance()
    {
        return INSTANCE;
    }
    
    public void init(Context ctx)
    {
        context = ctx;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping this step when already installed keeps defaultHandler from pointing back at
        // this object, which would make uncaughtException call itself without end.
        if (current != this)
        {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        Logger.error(TAG, "uncaught exception in " + thread.getName() + " ("
                + (context == null ? "" : context.getPackageName()) + "): " + writer);
        // With no earlier handler, the crash is only logged here.
        if (defaultHandler != null)
        {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}

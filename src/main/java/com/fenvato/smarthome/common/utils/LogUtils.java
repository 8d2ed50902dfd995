/*
 * Static logging wrappers in which every alias funnels into a handful of core methods, so the
 * check for quiet output lives in one place. A single process-wide flag, set through setDebug,
 * gates verbose, debug and info output, while warn and error go straight to android.util.Log.
 * Callers need no instance, and anything logged at a gated level before setDebug(true) runs is
 * dropped.
 */
package com.fenvato.smarthome.common.utils;

import android.util.Log;

/**
 * The app's log front end over android.util.Log. Debug, verbose and info lines are written only
 * while debug is on (BaseApplication turns it on at start); warnings and errors always are.
 */
public class LogUtils {

    /**
     * Shared by every caller in the process; it starts false, so gated lines logged before
     * setDebug(true) are discarded.
     */
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void verbose(String tag, String msg) {
        if (debug) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (debug) {
            Log.d(tag, msg, tr);
        }
    }

    /**
     * d and logDebug add no behaviour of their own: they delegate to debug so they obey the same
     * flag.
     */
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void info(String tag, String msg, Throwable tr) {
        if (debug) {
            Log.i(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    /**
     * Short form of info.
     */
    public static void a(String tag, String msg) {
        info(tag, msg);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        info(tag, msg, tr);
    }

    /**
     * No flag check here or in the error methods, so warnings and errors reach the system log even
     * with debug off.
     */
    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    /**
     * Short form of error.
     */
    public static void b(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }
}

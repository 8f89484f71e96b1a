/*
 * Provides static logging gated by debugEnabled. logError and logException write to Log.e under
 * the tag "ABTest", while logDebug and logInfo discard their text.
 */
package com.qihoo.mysdk.report.abtest;

import android.util.Log;

import java.util.Locale;

/**
 * 调试支持
 */
public final class AbTestLog {

    // global flag to enable/disable logging.
    public static boolean debugEnabled = false;

    /**
     * 错误日志
     */
    public static void logError(String text) {

        if (debugEnabled) {
            Log.e("ABTest", text);
        }
    }

    /**
     * The body is empty, so string building at call sites still runs but nothing is written.
     */
    public static void logDebug(String text) {
    }

    public static void logInfo(String text) {
    }

    /**
     * 异常
     */
    public static void logException(String text, Throwable exception) {
        if (debugEnabled) {
            Log.e("ABTest", text, exception);
        }
    }


    public static void logFormatted(Throwable t,String s,Object...args){
        if (!debugEnabled) {
            return;
        }

        if(args.length>0){
            // Formatting happens only when args are given, so a message containing "%" with no
            // args is left untouched.
            s = String.format(Locale.getDefault(), s, args);
        }


        if (t!=null) {
            s += String.format(Locale.getDefault(), "pid:%s,tid:%d", android.os.Process.myPid(), Thread.currentThread().getId());
        }
    }

}

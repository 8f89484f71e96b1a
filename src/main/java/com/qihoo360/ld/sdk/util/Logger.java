/*
 * Thin gate over android.util.Log: each method writes only when the static enabled flag is true,
 * and the flag starts out false. logDebug calls String.format with the default locale only when
 * arguments are given, so a bare message that contains % is logged as it is.
 */
package com.qihoo360.ld.sdk.util;

import android.util.Log;

import java.util.Locale;

public final class Logger {
    public static boolean enabled = false;

    public static void logError(String message) {
        if (enabled) {
            Log.e("", message);
        }
    }

    public static void logWarning(String message) {
        if (enabled) {
            Log.w("", message);
        }
    }

    public static void logErrorThrowable(String message, Throwable throwable) {
        if (enabled) {
            Log.e("", message, throwable);
        }
    }

    public static void logDebug(String format, Object... messages) {
        if (enabled) {
            Log.d("", messages.length > 0 ? String.format(Locale.getDefault(), format, messages) : format);
        }
    }

}

/*
 * Reads and writes SharedPreferences kept in a separate file per appKey, opened through
 * GlobalConfig's context. putValue picks the typed editor method from the value's runtime type and
 * commits with apply, logging rather than throwing on failure.
 */
package com.qihoo.mysdk.report.abtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo.mysdk.report.session.GlobalConfig;

/**
 * 封装的工具类
 */

final class ABTestSpUtil {

    public static boolean getBoolean(final Context context, final String appKey, final String key, final boolean defaultValue) {

        return getPrefs(context, appKey).getBoolean(key, defaultValue);

    }

    public static String getString(final Context context, final String appKey, final String key, final String defaultValue) {

        return getPrefs(context, appKey).getString(key, defaultValue);

    }

    public static long getLong(final Context context, final String appKey, final String key, long value) {
        return getPrefs(context, appKey).getLong(key, value);
    }

    @SuppressLint("InlinedApi")
    static SharedPreferences getPrefs(final Context context, final String appKey) {
        // Example: appKey "k1" opens "abtest_base_sp_filenamek1"; a null or empty appKey uses the
        // bare base name, which is shared by all such callers.
        String name = "abtest_base_sp_filename";
        if (!TextUtils.isEmpty(appKey)) {
            name = name + appKey;
        }
        return GlobalConfig.getContext(context).getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized on the class so concurrent puts do not interleave; apply writes to disk
     * asynchronously.
     */
    synchronized public static void putValue(final Context context, final String appKey, final String key, final Object value) {
        AbTestLog.logInfo("ABTestSPUtil.put appkey: " + appKey + " key: " + key + " value: " + value);
        try {
            final SharedPreferences.Editor editor = getPrefs(context, appKey).edit();
            if (value == null) {
                // In SharedPreferences, putString with null removes the key, so later reads return
                // the caller's default; CallbackUrlAction relies on this to clear cached tests.
                editor.putString(key, null);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                // Integers are stored as long, so they must be read with getLong, or getInt will
                // throw a ClassCastException.
                editor.putLong(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                // Any other type is stored as its toString text and must be read back with
                // getString.
                editor.putString(key, value.toString());
            }
            editor.apply();
        } catch (Throwable e) {
            AbTestLog.logException("put", e);
        }
    }
}

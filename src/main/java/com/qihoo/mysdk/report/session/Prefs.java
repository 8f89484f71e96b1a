/*
 * Reads and writes the SDK's settings through the default CachedSharedPreferences instance,
 * fetched on each call with a null name. The overloaded get methods only forward to the typed
 * getters. Every write goes through put, which picks the stored type from the value's class and
 * calls commit rather than apply.
 */
package com.qihoo.mysdk.report.session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own settings store: the default CachedSharedPreferences file. Keeps long, boolean and
 * String values only.
 */
public final class Prefs {

    private static SharedPreferences prefs(Context context) {
        return CachedSharedPreferences.getInstance(context, null);
    }

    /** Starts loading the store in the background. */
    public static void init(Context context) {
        // Fetching the instance once is enough to start the load; the result is discarded.
        prefs(context);
    }

    public static boolean get(Context context, String key, boolean def) {
        return getBoolean(context, key, def);
    }

    public static long get(Context context, String key, long def) {
        return getLong(context, key, def);
    }

    public static String get(Context context, String key, String def) {
        return getString(context, key, def);
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Integers are widened and stored as long, so read them back with getLong. For example,
        // put(ctx, "n", 5) stores 5L.
        if (value instanceof Long || value instanceof Integer) {
            editor.putLong(key, ((Number) value).longValue());
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type, such as a Double, is stored as its toString text; a null value is
            // passed on as a null String.
            editor.putString(key, value == null ? null : value.toString());
        }
        // The boolean result of commit is ignored.
        editor.commit();
    }

    public static void putLong(Context context, String key, long value) {
        // The long is boxed to a Long and so takes put's first branch.
        put(context, key, value);
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }
}

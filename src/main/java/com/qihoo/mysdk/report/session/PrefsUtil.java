/*
 * Static helpers that read and write CachedSharedPreferences. Each public method appends
 * ReportUtil.getPrefsSuffix(context) to the given name before looking up the instance. Writes go
 * through one editor and a synchronous commit. Exceptions are turned into 0, null or false instead
 * of being thrown.
 */
package com.qihoo.mysdk.report.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("CommitPrefEdits")
public final class PrefsUtil {


    /**
     * Wraps one key and value in a map, so it follows the same path and type rules as putValues.
     */
    public static boolean putValue(Context context, String prefsName, String key, Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return putValues(context, prefsName, map);
    }

    public static long getLong(Context context, String prefsName, String key) {
        try {
            SharedPreferences prefs = CachedSharedPreferences.getInstance(context, prefsName
                    + ReportUtil.getPrefsSuffix(context));
            // A missing key returns 0, which cannot be told apart from a stored 0.
            return prefs.getLong(key, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean putValues(Context context, String prefsName, HashMap values) {
        try {
            return putAllAndCommit(context, prefsName + ReportUtil.getPrefsSuffix(context), values);
        } catch (Exception e) {
            return false;
        }
    }

    public static String getString(Context context, String prefsName, String key) {
        try {
            SharedPreferences prefs = CachedSharedPreferences.getInstance(context, prefsName
                    + ReportUtil.getPrefsSuffix(context));
            // A missing key returns null, as does any exception.
            return prefs.getString(key, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Takes a name that already carries the suffix. A null value goes in as putString null, which
     * commit treats as a removal. Types without their own setter, such as a Double 1.5 or a Set,
     * are stored as their toString text, here "1.5".
     */
    private static boolean putAllAndCommit(Context context, String prefsName, Map map) {
        SharedPreferences.Editor editor = CachedSharedPreferences.getInstance(context, prefsName).edit();
        for (Object o : map.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            String key = (String) entry.getKey();
            Object objValue = entry.getValue();
            if (objValue == null) {
                editor.putString(key, null);
            } else if ((objValue instanceof String)) {
                editor.putString(key, (String) objValue);
            } else if ((objValue instanceof Integer)) {
                editor.putInt(key, ((Integer) objValue).intValue());
            } else if ((objValue instanceof Boolean)) {
                editor.putBoolean(key, ((Boolean) objValue).booleanValue());
            } else if ((objValue instanceof Float)) {
                editor.putFloat(key, ((Float) objValue).floatValue());
            } else if ((objValue instanceof Long)) {
                editor.putLong(key, ((Long) objValue).longValue());
            } else {
                editor.putString(key, objValue.toString());
            }
        }
        // Commits every entry in a single write. The result is false if the file could not be
        // written.
        return editor.commit();
    }

    public static boolean clearPrefs(Context context, String prefsName) {
        try {
            SharedPreferences.Editor editor = CachedSharedPreferences.getInstance(context,
                    prefsName + ReportUtil.getPrefsSuffix(context)).edit();
            // The clear empties the stored map at commit, and the file is rewritten as "{}".
            editor.clear();
            return editor.commit();
        } catch (Throwable e) {
            ReportUtil.logError("QHSPUtil", "clear", e);
        }
        return false;
    }
}

/*
 * Wraps org.json calls so callers need no try blocks. Reads fall back to a given default, and
 * writes drop any failure silently, leaving the object as it was before the failing put.
 */
package com.qihoo.mysdk.report.session;

import org.json.JSONObject;

/** JSON reads with defaults and writes that never throw. */
public final class JsonUtil {

    public static String getString(JSONObject json, String key, String def) {
        // A null json or a missing key gives def without touching optString.
        return json != null && json.has(key) ? json.optString(key, def) : def;
    }

    public static Long getLong(JSONObject json, String key, Long def) {
        try {
            // Any failure gives def, which may itself be null. Failures include a null json, a
            // missing key and a value that is not a number.
            return json.getLong(key);
        } catch (Throwable e) {
            return def;
        }
    }

    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Throwable e) {
        }
    }

    /** Puts key into json[parent], creating the child object when absent. */
    public static void putNested(JSONObject json, String parent, String key, Object value) {
        try {
            JSONObject child = json.optJSONObject(parent);
            if (child == null) {
                child = new JSONObject();
                // The new child is attached before the key is set, so the parent keeps it even if
                // the child's put fails.
                json.put(parent, child);
            }
            child.put(key, value);
        } catch (Throwable e) {
        }
    }
}

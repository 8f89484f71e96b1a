/*
 * Wraps org.json lookups and puts so that callers get an empty JSONObject or JSONArray instead of
 * null, and a boolean instead of an exception.
 */
package com.ak.torch.base.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class AkJSONUtil {

    public static JSONObject optJSONObject(JSONObject jsonObject, String key) {
        JSONObject optJsonObj = jsonObject.optJSONObject(key);
        // A new empty object is not attached to jsonObject, so values put into it do not show up
        // in the parent.
        return null == optJsonObj ? new JSONObject() : optJsonObj;
    }

    public static JSONObject optJSONObject(JSONArray jsonArray, int index) {
        JSONObject optJsonObj = jsonArray.optJSONObject(index);
        return null == optJsonObj ? new JSONObject() : optJsonObj;
    }

    public static JSONArray optJSONArray(JSONObject jsonObject, String key) {
        JSONArray optJsonArray = jsonObject.optJSONArray(key);
        return null == optJsonArray ? new JSONArray() : optJsonArray;
    }

    /**
     * Returns false when put throws, for example org.json's JSONException for a null key or a NaN
     * number.
     */
    public static boolean safePut(JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.put(key, value);
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }
}

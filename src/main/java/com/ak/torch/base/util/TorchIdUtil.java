/*
 * Adds or strips the "ag" key prefix, returning null for null or empty keys.
 */
package com.ak.torch.base.util;

import android.text.TextUtils;

public class TorchIdUtil {
    private static final String KEY_PREFIX = "ag";

    public static String getTorchKeyWithPrefix(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // "abc" becomes "agabc"; prefixed keys pass unchanged.
        return key.startsWith(KEY_PREFIX) ? key : (KEY_PREFIX + key);
    }

    public static String getTorchKeyWithoutPrefix(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Index 2 is the prefix length: "agabc" gives "abc".
        return key.startsWith(KEY_PREFIX) ? key.substring(2, key.length()) : key;
    }
}

/*
 * Static device helpers: a random UUID, Build fields for model, brand and OS version, keyguard
 * state, and an OAID that prefers a runtime value over the cached config one.
 */
package com.ak.torch.base.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ak.torch.base.config.ConfCache;
import com.ak.torch.base.context.ApplicationHelper;

import java.util.UUID;

public class AkDeviceUtils {
    /**
     * volatile so a value set on one thread is seen by getOAID on any other.
     */
    private static volatile String sOAID;

    public static String randomUUID() {
        return UUID.randomUUID().toString();
    }

    public static void setOAID(String oaid) {
        sOAID = oaid;
    }

    public static String getOAID() {
        // A null or empty runtime value falls through to ConfCache, and a null from there becomes
        // "", so callers never get null.
        if (!TextUtils.isEmpty(sOAID)) {
            return sOAID;
        }
        String oaid = ConfCache.getOAID();
        return oaid == null ? "" : oaid;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSystemVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static boolean isScreenLocked() {
        try {
            KeyguardManager km = ApplicationHelper.getSystemService(Context.KEYGUARD_SERVICE);
            return km.isKeyguardLocked();
        } catch (Exception e) {
            return false;
        }
    }
}

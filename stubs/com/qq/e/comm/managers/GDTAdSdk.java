// Stand-in for the GDT (Tencent ads) SDK's entry point: no ad service; it keeps the app id and the stand-in's settings.
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.util.AdError;

public class GDTAdSdk {
    /** Setting: when not 0, every load answers "no ad" with this error code. */
    public static int noAdCode;
    /** Setting: the most ads one load answers with. */
    public static int fill = Integer.MAX_VALUE;

    private static String sAppId;

    public static void init(Context context, String appId) {
        sAppId = appId;
    }

    /** The error a load answers with now, or null when it serves ads. */
    public static AdError loadError() {
        if (sAppId == null || sAppId.isEmpty()) {
            return new AdError(2003, "SDK not initialised with an app id");
        }
        return noAdCode != 0 ? new AdError(noAdCode, "no ad") : null;
    }
}

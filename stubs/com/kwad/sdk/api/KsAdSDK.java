// Stand-in for the Kuaishou ad SDK's entry point: no ad service; it keeps the app id, the load manager and the stand-in's settings.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    /** Setting: when not 0, every load answers "no ad" with this error code. */
    public static int noAdCode;
    /** Setting: the most ads one load answers with. */
    public static int fill = Integer.MAX_VALUE;

    static String sAppId;
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    public static boolean init(Context context, SdkConfig config) {
        if (context == null || config == null || config.appId == null || config.appId.isEmpty()) {
            return false;
        }
        sAppId = config.appId;
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}

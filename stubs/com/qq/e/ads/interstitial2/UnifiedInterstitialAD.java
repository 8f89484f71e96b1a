// Stand-in for the GDT (Tencent ads) SDK's interstitial: no ad service; a load answers with one ad, and a show plays open, exposure and close.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAD() {
        AdError error = GDTAdSdk.loadError();
        if (error != null) {
            listener.onNoAD(error);
            return;
        }
        loaded = true;
        listener.onADReceive();
    }

    public void show() {
        show(activity);
    }

    /**
     * Shows nothing: open, exposure and close are posted together, unlike the SDK, where the close
     * comes only when the user dismisses the ad.
     */
    public void show(Activity activity) {
        if (!loaded || activity == null || activity.isFinishing()) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
            listener.onADClosed();
        });
    }

    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return null;
    }
}

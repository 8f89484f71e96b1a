// Stand-in for the GDT (Tencent ads) SDK's splash: no ad service; a fetch answers with one ad; a show answers "no ad" as a load would (or when nothing was fetched), else puts its view in the container and, once attached, plays present, exposure and dismissal.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final long VALID_MS = 30 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private final int timeoutMs;
    private boolean loaded;

    public SplashAD(Context context, String posId, SplashADListener listener, int timeoutMs) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        this.timeoutMs = timeoutMs;
    }

    public void fetchAdOnly() {
        AdError error = GDTAdSdk.loadError();
        if (error != null) {
            listener.onNoAD(error);
            return;
        }
        loaded = true;
        listener.onADLoaded(SystemClock.elapsedRealtime() + VALID_MS);
    }

    public void showAd(ViewGroup container) {
        AdError error = loaded ? GDTAdSdk.loadError() : new AdError(4011, "splash not fetched");
        if (error != null) {
            listener.onNoAD(error);
            return;
        }
        TextView view = new TextView(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                handler.post(() -> {
                    listener.onADPresent();
                    listener.onADExposure();
                    listener.onADTick(0);
                    container.removeView(this);
                    listener.onADDismissed();
                });
            }
        };
        view.setText("splash " + posId);
        view.setOnClickListener(v -> listener.onADClicked());
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
    }

    public String getECPMLevel() {
        return null;
    }
}

// Stand-in for the GDT (Tencent ads) SDK's banner view: no ad service; a load answers at once, refreshes every set interval, and the view reports exposure when attached, a click on it and a tap on its close child.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int refreshSeconds;
    private boolean exposed;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
        TextView title = new TextView(activity);
        title.setText("banner " + posId);
        addView(title);
        View close = new View(activity);
        close.setOnClickListener(v -> listener.onADClosed());
        addView(close, new LayoutParams(48, 48));
        setOnClickListener(v -> {
            listener.onADClicked();
            listener.onADLeftApplication();
        });
    }

    public void setRefresh(int seconds) {
        refreshSeconds = seconds;
    }

    public void loadAD() {
        if (destroyed) {
            return;
        }
        AdError error = GDTAdSdk.loadError();
        if (error != null) {
            listener.onNoAD(error);
            return;
        }
        listener.onADReceive();
        if (refreshSeconds > 0) {
            handler.postDelayed(this::loadAD, refreshSeconds * 1000L);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!exposed && !destroyed) {
            exposed = true;
            handler.post(listener::onADExposure);
        }
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}

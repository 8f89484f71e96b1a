// Stand-in for the GDT (Tencent ads) SDK's express-ad item: its view renders at once, reports exposure when attached, a click on it and a tap on its close child.
package com.qq.e.ads.nativ.express2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressADData2 {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout adView;
    private AdEventListener eventListener;
    private MediaEventListener mediaListener;

    NativeExpressADData2(Context context, String name, int widthDp, int heightDp) {
        float density = context.getResources().getDisplayMetrics().density;
        adView = new FrameLayout(context) {
            private boolean exposed;

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (!exposed && eventListener != null) {
                    exposed = true;
                    handler.post(eventListener::onExposed);
                }
            }
        };
        TextView title = new TextView(context);
        title.setText("express " + name);
        adView.addView(title);
        TextView close = new TextView(context);
        close.setText("close");
        close.setOnClickListener(v -> {
            if (eventListener != null) {
                eventListener.onAdClosed();
            }
        });
        adView.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
        adView.setLayoutParams(new ViewGroup.LayoutParams(widthDp < 0 ? widthDp : (int) (widthDp * density),
                heightDp < 0 ? heightDp : (int) (heightDp * density)));
        adView.setOnClickListener(v -> {
            if (eventListener != null) {
                eventListener.onClick();
            }
        });
    }

    public void setAdEventListener(AdEventListener listener) {
        eventListener = listener;
    }

    /**
     * Kept but never called, since this stub plays no video.
     */
    public void setMediaListener(MediaEventListener listener) {
        mediaListener = listener;
    }

    public android.view.View getAdView() {
        return adView;
    }

    /**
     * Always posts render success and never render failure, because the view is already built in
     * the constructor, unlike the SDK, whose render can fail.
     */
    public void render() {
        handler.post(() -> {
            if (eventListener != null) {
                eventListener.onRenderSuccess();
            }
        });
    }

    public String getECPMLevel() {
        return null;
    }
}

// Stand-in for the GDT (Tencent ads) SDK's native (unified) ad item: an image ad that reports exposure once bound to a view and clicks on its clickable views.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public class NativeUnifiedADData {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final int index;
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;
    private boolean exposed;
    private boolean destroyed;

    NativeUnifiedADData(String posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public String getTitle() {
        return "ad " + index + " of " + posId;
    }

    public String getDesc() {
        return "description of ad " + index + " of " + posId;
    }

    public boolean isAppAd() {
        return false;
    }

    public String getIconUrl() {
        return "";
    }

    public String getImgUrl() {
        return "";
    }

    public List<String> getImgList() {
        return null;
    }

    /** 1: a single large image. */
    public int getAdPatternType() {
        return 1;
    }

    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return null;
    }

    public int getAppStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public int getPictureWidth() {
        return 1280;
    }

    public int getPictureHeight() {
        return 720;
    }

    /**
     * Exposure is posted on the first bind whether or not the container is ever on screen, unlike
     * the SDK, which waits until the ad is visible.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickableViews) {
        for (View v : clickableViews) {
            v.setOnClickListener(view -> {
                if (eventListener != null && !destroyed) {
                    eventListener.onADClicked();
                }
            });
        }
        if (!exposed) {
            exposed = true;
            handler.post(() -> {
                if (eventListener != null && !destroyed) {
                    eventListener.onADExposed();
                }
            });
        }
    }

    /**
     * Keeps the media listener but never calls it, since this stub plays no video.
     */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        mediaListener = listener;
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }
}

/*
 * Wraps a render-splash adapter as the splash ad object handed to the host app. The constructor
 * reads the key, source space id and platform id from the adapter once, then registers core
 * download and event listeners built around this wrapper. Both show overloads first store the
 * caller's listener on the adapter and then ask the adapter to display, either in an Activity or
 * in a ViewGroup. The remaining getters read from the adapter on each call.
 */
package com.ak.torch.core.ad.splash;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.ak.torch.core.listener.CoreDownloadListener;
import com.ak.torch.core.listener.CoreEventListener;
import com.ak.torch.core.services.adplaforms.ad.IRenderSplashAdapter;
import com.ak.torch.core.services.adplaforms.listener.RenderSplashAdEventListener;

public class TorchRenderSplashAd {

    private final IRenderSplashAdapter mIRenderSplashAdapter;
    private final String key;
    private final String adSourceSpaceId;
    private final int adPlId;

    public TorchRenderSplashAd(IRenderSplashAdapter adapter) {
        this.mIRenderSplashAdapter = adapter;
        key = adapter.getKey();
        adSourceSpaceId = adapter.getAdSourceSpaceId();
        // The platform id comes through the adapter's tk bean, so a null bean makes construction
        // throw a NullPointerException.
        adPlId = adapter.getTkBean().getPlatformId();

        adapter.setDownloadListener(new CoreDownloadListener<>(this));
        adapter.setEventListener(new CoreEventListener<>(this));
    }

    public void show(@Nullable Activity activity, @Nullable RenderSplashAdEventListener listener) {
        // The listener is set before show so that callbacks raised while the ad is displayed
        // already reach it; a later show call replaces it.
        this.mIRenderSplashAdapter.setRenderSplashListener(listener);
        mIRenderSplashAdapter.show(activity);
    }

    public void show(@Nullable ViewGroup viewGroup, @Nullable RenderSplashAdEventListener listener) {
        this.mIRenderSplashAdapter.setRenderSplashListener(listener);
        mIRenderSplashAdapter.show(viewGroup);
    }

    @Deprecated
    public String getKey() {
        return key;
    }

    public String getAdSourceSpaceId() {
        return adSourceSpaceId;
    }

    @Deprecated
    public int getAdPlId() {
        return adPlId;
    }

    /**
     * Unlike the three fields cached in the constructor, these values are read from the adapter on
     * every call.
     */
    public int getAdSourceId() {
        return mIRenderSplashAdapter.getAdSourceId();
    }

    public String getAdSourceIcon() {
        return mIRenderSplashAdapter.getAdSourceIcon();
    }

    public String getAdSourceName() {
        return mIRenderSplashAdapter.getAdSourceName();
    }

    public String getTorchAdSpaceId() {
        return mIRenderSplashAdapter.getTorchAdSpaceId();
    }
}

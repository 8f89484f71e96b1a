/*
 * Wraps a loaded UnifiedBannerView as the mediation layer's banner adapter. getView hands out that
 * view, and BannerAdRequester calls the notify methods to pass SDK events to whichever listeners
 * are set. Click, close and exposure go to the event listener, while leave-app and refresh
 * receives go to the special-function listener. Download and video listeners are accepted but not
 * stored.
 */
package com.ak.torch.plgdtsdk.banner;

import android.support.annotation.NonNull;
import android.view.View;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.config.TorchConstants;
import com.ak.torch.core.services.adplaforms.ad.IBannerAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreSpecialFunListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreVideoListener;
import com.ak.torch.core.services.adplaforms.mediation.adapter.AbstractBannerAdapterImpl;
import com.qq.e.ads.banner2.UnifiedBannerView;

public final class BannerAdapter extends AbstractBannerAdapterImpl {
    private final UnifiedBannerView bannerView;
    private TorchCoreSpecialFunListener<IBannerAdapter> specialFunListener;
    private TorchCoreEventListener<IBannerAdapter> eventListener;

    /**
     * ad must be a UnifiedBannerView, or the cast throws ClassCastException. BannerAdRequester
     * passes its bannerView here.
     */
    public BannerAdapter(Object ad, @NonNull ReqInfo reqInfo) {
        super(ad, reqInfo);
        this.bannerView = (UnifiedBannerView) ad;
    }

    @Override
    public final View getView() {
        return bannerView;
    }

    @Override
    public final void setTorchCoreSpecialFunListener(TorchCoreSpecialFunListener<IBannerAdapter> listener) {
        this.specialFunListener = listener;
    }

    @Override
    public final void setDownloadListener(TorchCoreDownloadListener<IBannerAdapter> listener) {

    }

    @Override
    public final void setVideoListener(TorchCoreVideoListener<IBannerAdapter> listener) {

    }

    @Override
    public final void setEventListener(TorchCoreEventListener<IBannerAdapter> listener) {
        this.eventListener = listener;
    }

    /**
     * Each notify method does nothing while its listener is unset, so an SDK event that comes
     * before registration is dropped rather than failing.
     */
    public final void notifyClick() {
        if (null != eventListener) {
            // The banner view itself is passed as the clicked view, and the last two arguments are
            // left null.
            eventListener.onAdClick(this, bannerView, null, null);
        }
    }

    public final void notifyClose() {
        if (null != eventListener) {
            eventListener.onAdClose(this);
        }
    }

    public final void notifyExposure() {
        if (null != eventListener) {
            eventListener.onAdSourceAdShow(this);
        }
    }

    public final void notifyLeaveApp() {
        if (null != specialFunListener) {
            specialFunListener.onLeaveApp(this);
        }
    }

    public final void notifyReceive() {
        if (null != specialFunListener) {
            specialFunListener.onAdReceive(this);
        }
    }

    @Override
    public final int getActionType() {
        return TorchConstants.ActionType.TYPE_UNKNOWN;
    }

    @Override
    @NonNull
    public final String getAdSourceIcon() {
        return "http://images.example/d/jh_gdt/jh_gdt.png";
    }

    @Override
    @NonNull
    public final String getAdSourceName() {
        return "腾讯广告";
    }

    @Override
    public final int getECPM() {
        return -1;
    }
}

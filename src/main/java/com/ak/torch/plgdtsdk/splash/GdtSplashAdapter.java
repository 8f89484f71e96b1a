/*
 * Wraps a loaded splash ad for the mediation layer: it prices the ad, shows it in a view
 * container, and passes show, click, close and render-failure events to a render listener and an
 * event listener. GdtSplashRequesterService creates it once the SDK reports a load and then calls
 * its notify methods from the SDK callbacks. Both listeners are optional, and every notify method
 * checks each one for null.
 */
package com.ak.torch.plgdtsdk.splash;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.config.TorchConstants;
import com.ak.torch.core.services.adplaforms.ad.IRenderSplashAdapter;
import com.ak.torch.core.services.adplaforms.listener.RenderSplashAdEventListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreVideoListener;
import com.ak.torch.core.services.adplaforms.mediation.adapter.AbstractRenderSplashAdapterImpl;
import com.ak.torch.plgdtsdk.EcpmMapper;
import com.qq.e.ads.splash.SplashAD;

final class GdtSplashAdapter extends AbstractRenderSplashAdapterImpl {
    private final SplashAD splashAD;
    private RenderSplashAdEventListener renderListener;
    /**
     * Stored by show(ViewGroup) so click and show notices can report the view the ad was placed
     * in; it stays null until show runs.
     */
    private ViewGroup container;
    private TorchCoreEventListener<IRenderSplashAdapter> eventListener;

    public GdtSplashAdapter(SplashAD splashAD, ReqInfo reqInfo) {
        super(splashAD, reqInfo);
        this.splashAD = splashAD;
    }

    @Override
    public int getECPM() {
        // No real-time price is read here; the price always comes from mapping the SDK's level
        // against the space's eCpmLevels.
        return EcpmMapper.mapEcpmLevel(mReqInfo.getPlSpace().eCpmLevels, splashAD.getECPMLevel());
    }

    @Override
    public void setEventListener(TorchCoreEventListener<IRenderSplashAdapter> eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void show(Activity activity) {
        // A finishing activity gets a render-failure notice and the method returns without
        // showing.
        if(activity.isFinishing()){
            notifyRenderFailure(ErrorCode.FUN_GDT_SDK_SPLASH_RENDER_FAILURE, "广点通开屏渲染失败，当前Activity正在销毁");
            return;
        }
        // Uses the activity's android.R.id.content view and delegates, so both show methods store
        // the container in the same way.
        ViewGroup container = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        show(container);
    }

    @Override
    public void show(ViewGroup container) {
        this.container = container;
        this.splashAD.showAd(container);
    }

    @Override
    public void setRenderSplashListener(RenderSplashAdEventListener renderSplashAdEventListener) {
       this.renderListener = renderSplashAdEventListener;
    }

    @Override
    public int getActionType() {
        return TorchConstants.ActionType.TYPE_UNKNOWN;
    }

    @Override
    @NonNull
    public String getAdSourceName() {
        return "";
    }

    @NonNull
    @Override
    public String getAdSourceIcon() {
        return "";
    }

    @Override
    public void setDownloadListener(TorchCoreDownloadListener<IRenderSplashAdapter> downloadListener) {

    }


    @Override
    public void setVideoListener(TorchCoreVideoListener<IRenderSplashAdapter> videoListener) {

    }

    public void notifyClick() {
        if(null != renderListener)
            renderListener.onAdClick( container );

        if (null != eventListener)
            eventListener.onAdClick(this, container, null, null);
    }

    public void notifyShown() {
        if(null != renderListener)
            renderListener.onAdShowed( container );

        if (null != eventListener)
            eventListener.onAdSourceAdShow(this);
    }

    /**
     * Only the render listener hears of failures; the event listener is not told.
     */
    public void notifyRenderFailure(int code, String msg) {
        if(null != renderListener)
            renderListener.onRenderFailure(code, msg);
    }

    public void notifyClose() {
        if(null != renderListener)
            renderListener.onAdClose();

        if (null != eventListener)
            eventListener.onAdClose(this);
    }
}

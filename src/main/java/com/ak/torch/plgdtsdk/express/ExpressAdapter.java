/*
 * Adapts one NativeExpressADData2 item to the mediation layer's express ad adapter. The
 * constructor registers this object as the item's ad event listener and media listener. SDK
 * callbacks for rendering, exposure, click, close and video playback therefore land here. They are
 * passed on to the render, event and video listeners set by the caller, and skipped while the
 * matching listener is unset. render() starts SDK rendering and returns the item's view, and the
 * outcome arrives through onRenderSuccess or onRenderFail. getECPM turns the SDK's eCPM level into
 * a value through EcpmMapper.
 */
package com.ak.torch.plgdtsdk.express;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.config.TorchConstants;
import com.ak.torch.core.services.adplaforms.ad.IExpressAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreRenderListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreVideoListener;
import com.ak.torch.core.services.adplaforms.mediation.adapter.AbstractExpressAdapterImpl;
import com.ak.torch.plgdtsdk.EcpmMapper;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.MediaEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;

public final class ExpressAdapter extends AbstractExpressAdapterImpl implements AdEventListener, MediaEventListener {
    private final NativeExpressADData2 expressAd;
    private TorchCoreRenderListener<IExpressAdapter> renderListener;
    private TorchCoreEventListener<IExpressAdapter> eventListener;
    private TorchCoreVideoListener<IExpressAdapter> videoListener;

    /**
     * index is the item's position in the SDK result list and is handed to the base class.
     */
    public ExpressAdapter(ReqInfo reqInfo, NativeExpressADData2 expressAd, int index) {
        super(expressAd, reqInfo, index);
        this.expressAd = expressAd;
        this.expressAd.setAdEventListener(this);
        this.expressAd.setMediaListener(this);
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
    public final void onClick() {
        if (null != eventListener) {
            eventListener.onAdClick(this, null, null, null);
        }
    }

    @Override
    public final void onExposed() {
        if (null != eventListener) {
            eventListener.onAdSourceAdShow(this);
        }
    }

    @Override
    public final void onRenderSuccess() {
        if (null != renderListener) {
            // The view reported here is taken from the SDK item again, the same source render()
            // returns from.
            renderListener.onAdRenderSuccess(this, expressAd.getAdView());
        }
    }

    @Override
    public final void onRenderFail() {
        if (null != renderListener) {
            // The SDK callback carries no code or reason, so a fixed 0 and a generic message are
            // reported.
            renderListener.onAdRenderFailed(this, 0, "render failed");
        }
    }

    @Override
    public final void onAdClosed() {
        if (null != eventListener) {
            eventListener.onAdClose(this);
        }
    }

    @Override
    @NonNull
    public final View render(Activity activity) {
        // The render outcome only reaches the render listener if one is set, so setRenderListener
        // should come before this call.
        expressAd.render();
        return expressAd.getAdView();
    }

    @Override
    public final void setDownloadListener(TorchCoreDownloadListener<IExpressAdapter> listener) {

    }

    @Override
    public final void setRenderListener(@NonNull TorchCoreRenderListener<IExpressAdapter> listener) {
        this.renderListener = listener;
    }

    @Override
    public final void setVideoListener(TorchCoreVideoListener<IExpressAdapter> listener) {
        this.videoListener = listener;
    }

    @Override
    public final void setEventListener(TorchCoreEventListener<IExpressAdapter> listener) {
        this.eventListener = listener;
    }

    @Override
    public final void onVideoCache() {

    }

    @Override
    public final int getECPM() {
        // mReqInfo is the ReqInfo held by the base class. The placement's configured level table
        // and the item's SDK level both go to EcpmMapper, which produces the returned value.
        return EcpmMapper.mapEcpmLevel(mReqInfo.getPlSpace().eCpmLevels, expressAd.getECPMLevel());
    }

    @Override
    public final void onVideoStart() {
        if (null != videoListener) {
            // The SDK video callbacks carry no playback position, so 0 is passed for each video
            // event.
            videoListener.onVideoStart(this, 0);
        }
    }

    @Override
    public final void onVideoPause() {
        if (null != videoListener) {
            videoListener.onVideoPaused(this, 0);
        }
    }

    @Override
    public final void onVideoResume() {

    }

    @Override
    public final void onVideoComplete() {
        if (null != videoListener) {
            videoListener.onVideoCompleted(this, 0);
        }
    }

    @Override
    public final void onVideoError() {
        if (null != videoListener) {
            videoListener.onVideoError(this, 0, "");
        }
    }
}

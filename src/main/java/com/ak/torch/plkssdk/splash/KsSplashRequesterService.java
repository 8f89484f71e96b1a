/*
 * Requests a Ks splash ad. onInit stores reqInfo and requestListener, and setContext stores the
 * context weakly. request reads the context back, builds a KsScene from the ad source space id and
 * initialises the ad source if needed. It then hands the load to a SplashLoadListener, which
 * reports back through the same requestListener.
 */
package com.ak.torch.plkssdk.splash;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.core.services.adplaforms.mediation.adapter.AbstractRenderSplashAdapterImpl;
import com.ak.torch.core.services.adplaforms.mediation.service.AbstractRenderSplashRequesterServiceImpl;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import com.lucan.ajtools.annotations.AJService;

import java.lang.ref.WeakReference;

/**
 * Splash requester for the Ks SDK. setContext must be called before request.
 */
@AJService
public final class KsSplashRequesterService extends AbstractRenderSplashRequesterServiceImpl {
    /**
     * Weak, so the context can be collected before request. That case is reported as a failure
     * rather than loading.
     */
    private WeakReference<Context> contextRef;
    ReqInfo reqInfo;
    AdRequestListener<AbstractRenderSplashAdapterImpl> requestListener;

    @Override
    protected int getAdSourceId() {
        // Same ad source id as the reward requester returns.
        return 13;
    }

    @Override
    protected void onInit(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<AbstractRenderSplashAdapterImpl> requestListener) {
        this.reqInfo = reqInfo;
        this.requestListener = requestListener;
    }

    @Override
    public void setContext(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public void request() {
        Context context = contextRef != null ? contextRef.get() : null;
        if (context == null) {
            // Without a context no scene is built and no load starts.
            requestListener.onRequestFailed(ErrorCode.FUN_KS_SPLASH_FAILED, "上下文为空");
            return;
        }
        // A non-numeric space id throws NumberFormatException out of request, since nothing here
        // catches it.
        long posId = Long.parseLong(reqInfo.getAdSourceInfo().getAdSourceSpaceId());
        KsScene scene = new KsScene.Builder(posId).build();
        if (!isAdSourceInit()) {
            // Initialisation runs synchronously on the calling thread before the load starts.
            initAdSource();
        }
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new SplashLoadListener(this));
    }
}

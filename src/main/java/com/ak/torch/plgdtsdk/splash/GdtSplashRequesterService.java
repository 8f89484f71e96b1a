/*
 * Entry point for the mediation layer's splash requests to this ad source, and owner of the SDK
 * listener for the splash. request runs source initialization on the UI thread and then
 * SplashLoadContinuation, which creates the SplashAD with an inner SplashListener and fetches
 * without showing. SplashListener turns the SDK load into a GdtSplashAdapter for the request
 * listener and forwards the later show, click and close callbacks to that adapter. The loaded flag
 * decides whether an SDK error counts as a failed request or as a failed render.
 */
package com.ak.torch.plgdtsdk.splash;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.threadpool.task.Task;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.core.services.adplaforms.mediation.adapter.AbstractRenderSplashAdapterImpl;
import com.ak.torch.core.services.adplaforms.mediation.service.AbstractRenderSplashRequesterServiceImpl;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.concurrent.atomic.AtomicBoolean;

@com.lucan.ajtools.annotations.AJService
public final class GdtSplashRequesterService extends AbstractRenderSplashRequesterServiceImpl {
    /**
     * Static and package-visible, so SplashLoadContinuation passes it to the SplashAD constructor
     * for every request, and a change affects all later requests.
     */
    static int timeoutMs = 3000;
    /**
     * Package-private so SplashLoadContinuation can read the request info and store the SplashAD
     * it creates here.
     */
    ReqInfo reqInfo;
    SplashAD splashAD;
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    private AdRequestListener<AbstractRenderSplashAdapterImpl> requestListener;
    private GdtSplashAdapter splashAdapter;

    @Override
    protected void onInit(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<AbstractRenderSplashAdapterImpl> requestListener) {
        this.reqInfo = reqInfo;
        this.requestListener = requestListener;
    }

    @Override
    protected int getAdSourceId() {
        return 6;
    }

    @Override
    public void request() {
        Task.callonUIThread(new SplashInitCallable(this)).continueWith(new SplashLoadContinuation(this));
    }

    @Override
    public void setContext(Context context) {

    }

    /**
     * A non-static inner class, so its callbacks share the enclosing service's loaded flag,
     * adapter and request listener; the continuation creates it with requester.new
     * SplashListener().
     */
    public final class SplashListener implements SplashADListener {
        @Override
        public void onADDismissed() {
            if (null != splashAdapter)
                splashAdapter.notifyClose();
        }

        @Override
        public void onNoAD(AdError adError) {
            AkLogUtils.debug("show gdt sdk render splash failure : " + adError.getErrorMsg());
            // Before onADLoaded, the error fails the request. After it, the adapter already handed
            // out receives the error as a render failure, so a failure during showing reaches
            // notifyRenderFailure and not onRequestFailed.
            if (!loaded.get()) {
                if (null != requestListener)
                    requestListener.onRequestFailed(adError.getErrorCode(), adError.getErrorMsg());
            } else if (null != splashAdapter) {
                splashAdapter.notifyRenderFailure(adError.getErrorCode(), adError.getErrorMsg());
            }
        }

        @Override
        public void onADPresent() {
            if (null != splashAdapter)
                splashAdapter.notifyShown();
        }

        @Override
        public void onADClicked() {
            if (null != splashAdapter)
                splashAdapter.notifyClick();
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            AkLogUtils.debug(millisUntilFinished + "");
        }

        @Override
        public void onADExposure() {
            AkLogUtils.debug("onADExposure ");
        }

        @Override
        public void onADLoaded(long expireTimestamp) {
            loaded.compareAndSet(false, true);
            AkLogUtils.debug("");
            // The adapter is stored before the request listener hears of it, so the show, click
            // and close callbacks that follow can find it.
            splashAdapter = new GdtSplashAdapter(splashAD, reqInfo);
            requestListener.onRequestSuccess(splashAdapter);
        }
    }

}

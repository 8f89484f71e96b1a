/*
 * Requests one GDT interstitial ad and reports the outcome to the listener given in onInit.
 * request() first makes sure the ad source is initialised on the UI thread, then
 * InterstitialLoadContinuation creates and loads the UnifiedInterstitialAD with this service as
 * its listener. GDT's callbacks then arrive here: the first receive or no-ad callback settles the
 * request, and later exposure, click and close events go to the adapter. onInit and setContext
 * must both run before request(), or the load has no listener or fails for lack of an Activity.
 */
package com.ak.torch.plgdtsdk.interstitial;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.threadpool.task.Task;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.core.services.adplaforms.mediation.adapter.AbstractInterstitialAdapterImpl;
import com.ak.torch.core.services.adplaforms.mediation.service.AbstractInterstitialAdRequesterServiceImpl;
import com.lucan.ajtools.annotations.AJService;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广点通插屏广告
 */
@AJService
public final class GdtInterstitialRequesterService extends AbstractInterstitialAdRequesterServiceImpl implements UnifiedInterstitialADListener {
    /**
     * Package-private so the load continuation can read the Activity, request info and listener,
     * and store the created ad. The weak reference starts empty and does not keep the Activity
     * alive.
     */
    WeakReference<Activity> activityRef = new WeakReference<>(null);
    ReqInfo reqInfo;
    AdRequestListener<AbstractInterstitialAdapterImpl> requestListener;
    UnifiedInterstitialAD interstitialAD;

    private GdtInterstitialAdapter adapter;
    /**
     * Lets only the first of onADReceive and onNoAD report, so the listener hears one outcome per
     * instance even if GDT calls back more than once; it is never reset.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);

    @Override
    protected void onInit(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<AbstractInterstitialAdapterImpl> requestListener) {
        this.reqInfo = reqInfo;
        this.requestListener = requestListener;
    }

    @Override
    protected int getAdSourceId() {
        return 6;
    }

    @Override
    public void setContext(Activity context) {
        activityRef = new WeakReference<>(context);
    }

    @Override
    public void request() {
        // Initialisation runs on the UI thread first; the load continuation runs only after it.
        Task.callonUIThread(new InterstitialInitCallable(this)).continueWith(new InterstitialLoadContinuation(this));
    }

    @Override
    public void onADReceive() {
        if (loaded.compareAndSet(false, true)) {
            // The adapter is created only here, so exposure, click and close callbacks before a
            // successful load are ignored.
            adapter = new GdtInterstitialAdapter(interstitialAD, reqInfo);
            requestListener.onRequestSuccess(adapter);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // Logged even when an outcome has already been reported.
        AkLogUtils.debug("广点通插屏请求失败 : " + adError.getErrorMsg());
        if (loaded.compareAndSet(false, true)) {
            requestListener.onRequestFailed(adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADExposure() {
        if (null != adapter)
            adapter.notifyExposure();
    }

    @Override
    public void onADClicked() {
        if (null != adapter)
            adapter.notifyClick();
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {
        if (null != adapter)
            adapter.notifyClose();
    }
}

/*
 * Loads one rendered splash ad for an ad space and hands it to a listener on the main thread. The
 * constructor registers the loader with AkSystem under a random id as the converter for
 * RenderSplashRequesterService, and that same id goes into every ReqInfo sent to
 * AdRequestDispatcher. When a service passes through converter(), it receives the caller's Context
 * if that Context is still alive. Results come back through onAdLoadSuccess or onAdLoadFailed,
 * which wrap them and post them to the main thread. destroy() drops the listener and unregisters
 * the converter, so the loader should not be reused after it.
 */
package com.ak.torch.core.loader.splash.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ak.torch.base.bean.DisplayType;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TestAdInfo;
import com.ak.torch.base.bean.TorchAdSpace;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.context.ApplicationHelper;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.util.AkDeviceUtils;
import com.ak.torch.core.ad.splash.TorchRenderSplashAd;
import com.ak.torch.core.loader.splash.TorchRenderSplashAdLoader;
import com.ak.torch.core.manager.AkSystem;
import com.ak.torch.core.manager.listener.Converter;
import com.ak.torch.core.services.adplaforms.ad.IRenderSplashAdapter;
import com.ak.torch.core.services.adplaforms.adsource.RenderSplashRequesterService;
import com.ak.torch.core.services.adplaforms.listener.TorchAdLoaderListener;
import com.ak.torch.strategy.request.AdRequestDispatcher;

import java.lang.ref.WeakReference;

public class RenderSplashAdLoaderImpl implements TorchRenderSplashAdLoader
        ,Converter<RenderSplashRequesterService>
        ,TorchAdLoaderListener<IRenderSplashAdapter> {

    /**
     * Random id that ties this loader's requests to its converter registration; it is set once in
     * the constructor.
     */
    private final String mLoaderId;
    /**
     * Held weakly so the loader does not keep an activity alive; loadAds() fails if it has been
     * cleared.
     */
    private final WeakReference<Context> mActivityWeakReference;
    private final TorchAdSpace mAdSpace;

    /**
     * Test settings stay 0 or null unless their setters are called, and each request copies them
     * into a new TestAdInfo.
     */
    private String mReqAdSize;
    private int mAdNum;

    private int mAdType;

    /**
     * Cleared by destroy(), after which results are dropped.
     */
    TorchAdLoaderListener<TorchRenderSplashAd> mAdViewLoaderListener;


    public RenderSplashAdLoaderImpl(Context context, @NonNull TorchAdSpace adSpace, TorchAdLoaderListener<TorchRenderSplashAd> listener){
        this.mActivityWeakReference = new WeakReference<>(context);
        this.mAdSpace = adSpace;
        this.mAdViewLoaderListener = listener;
        this.mLoaderId = AkDeviceUtils.randomUUID();
        // Registers before any request is sent, so converter() is in place for the first load.
        AkSystem.addConverter(mLoaderId, RenderSplashRequesterService.class,this);
    }

    @Override
    public void setTestAdNum(int num) {
        this.mAdNum = num;
    }

    @Override
    public void setTestAdType(int type) {
        this.mAdType = type;
    }

    @Override
    public void setTestAdSize(String adSize) {
        this.mReqAdSize = adSize;
    }

    @Override
    public void loadAds() {
        // Without an ad space, no request is sent and the failure goes to the listener.
        if (mAdSpace == null) {
            onAdLoadFailed(ErrorCode.FUN_REQ_NO_ADSPACE,"请添加广告位ID");
            return;
        }
        // A collected Context ends the load here, because converter() could not give the service a
        // Context.
        if (mActivityWeakReference.get() == null){
            AkLogUtils.debug("render splash activity and adContainer all are null when loadAds()");
            onAdLoadFailed(ErrorCode.RENDER_SPLASH_INPUT_ACTIIVTY_AND_VIEWGROUP_NULL,"render splash activity and adContainer all are null when loadAds()");
            return;
        }

        ReqInfo reqInfo = generateReqInfo();
        AdRequestDispatcher.init();
        AdRequestDispatcher.request(reqInfo,this);
    }

    @Override
    public void onAdLoadSuccess(final IRenderSplashAdapter renderSplashAd) {
        if (this.mAdViewLoaderListener != null) {
            ApplicationHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because destroy() may run between posting and running, and the
                    // result is then dropped.
                    if (mAdViewLoaderListener != null)
                        mAdViewLoaderListener.onAdLoadSuccess(new TorchRenderSplashAd(renderSplashAd));
                }
            });
        }
    }

    @Override
    public void onAdLoadFailed(final int errCode, final String errMsg) {
        if (this.mAdViewLoaderListener != null) {
            ApplicationHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mAdViewLoaderListener != null)
                        mAdViewLoaderListener.onAdLoadFailed(errCode, errMsg);
                }
            });
        }
    }

    /**
     * Builds the request from the ad space, the RENDER_SPLASH display type, the loader id and the
     * current test settings.
     */
    private ReqInfo generateReqInfo() {
        ReqInfo reqInfo = new ReqInfo();
        // Writes to the caller's ad space object, so after a load its ad count is always 1.
        mAdSpace.setAdNum(1);
        reqInfo.setTorchAdSpaceInfo(mAdSpace);
        reqInfo.setDisplayType(DisplayType.RENDER_SPLASH);
        reqInfo.setLoaderId(mLoaderId);
        TestAdInfo testAdInfo = new TestAdInfo();
        testAdInfo.setTestAdSize(mReqAdSize);
        testAdInfo.setTestAdNum(mAdNum);
        testAdInfo.setTestAdType(mAdType);
        reqInfo.setTestAdInfo(testAdInfo);
        return reqInfo;
    }

    @Override
    public void destroy() {
        if(mAdViewLoaderListener!=null){
            mAdViewLoaderListener = null;
        }
        AkSystem.removeConverterByUuid(mLoaderId);
    }

    @Override
    public @NonNull
    RenderSplashRequesterService converter(@NonNull RenderSplashRequesterService service) {
        Context context = null;
        if(this.mActivityWeakReference!=null){
            context = this.mActivityWeakReference.get();
        }
        if (context != null) {
            service.setContext(context);
        }
        return service;
    }

}

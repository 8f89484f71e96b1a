/*
 * Loads interstitial ads for one Activity. The constructor gives the loader a random id and
 * registers it with AkSystem as the converter for InterstitialAdRequesterService under that id, so
 * requester services can receive the Activity as their context. loadAds builds a ReqInfo from the
 * ad space, the interstitial display type, the loader id and the test settings, then passes it to
 * AdRequestDispatcher with this object as the listener. Results come back through onAdLoadSuccess
 * and onAdLoadFailed, which post to the caller's listener on the UI thread. destroy removes the
 * registration and clears the listener and ad space, so later results and later loadAds calls
 * reach no one.
 */
package com.ak.torch.core.loader.interstitial.impl;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.ak.torch.base.bean.DisplayType;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TestAdInfo;
import com.ak.torch.base.bean.TorchAdSpace;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.threadpool.task.Task;
import com.ak.torch.base.util.AkDeviceUtils;
import com.ak.torch.core.ad.interstitial.TorchInterstitialAd;
import com.ak.torch.core.loader.interstitial.TorchInterstitialAdLoader;
import com.ak.torch.core.manager.AkSystem;
import com.ak.torch.core.manager.listener.Converter;
import com.ak.torch.core.services.adplaforms.ad.IInterstitialAdapter;
import com.ak.torch.core.services.adplaforms.adsource.InterstitialAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.TorchAdLoaderListener;
import com.ak.torch.strategy.request.AdRequestDispatcher;

import java.util.concurrent.Callable;

public class InterstitialAdLoaderImpl implements TorchInterstitialAdLoader, Converter<InterstitialAdRequesterService>,
        TorchAdLoaderListener<IInterstitialAdapter> {
    /**
     * Set to null by destroy. It is checked before posting and again inside the posted task,
     * because destroy can run before the task does.
     */
    TorchAdLoaderListener<TorchInterstitialAd> mListener;
    private TorchAdSpace mAdSpace;
    /**
     * The three test values stay 0 or null until their setters are called, and each loadAds copies
     * their current values into a new TestAdInfo.
     */
    private int mAdNum;
    private int mAdType;
    private String mAdSize;
    private Activity mActivity;
    /**
     * This id is registered with AkSystem and carried in every ReqInfo, and destroy uses it to
     * remove the registration.
     */
    private String mLoaderId;

    public InterstitialAdLoaderImpl(Activity activity, TorchAdSpace adSpace,
                                    TorchAdLoaderListener<TorchInterstitialAd> listener) {
        mListener = listener;
        mAdSpace = adSpace;
        mActivity = activity;
        mLoaderId = AkDeviceUtils.randomUUID();
        // The registration lasts from construction until destroy, not just for the length of one
        // request.
        AkSystem.addConverter(mLoaderId, InterstitialAdRequesterService.class, this);
    }

    @Override
    public void setTestAdNum(int adnum) {
        this.mAdNum = adnum;
    }

    @Override
    public void setTestAdType(int adType) {
        this.mAdType = adType;
    }

    @Override
    public void setTestAdSize(String size) {
        mAdSize = size;
    }

    @Override
    public void loadAds() {
        if (mAdSpace == null) {
            // A missing ad space goes through the same failure path as dispatcher errors, so the
            // caller always hears of it on the UI thread.
            onAdLoadFailed(ErrorCode.FUN_REQ_NO_ADSPACE, "\u8bf7\u6dfb\u52a0\u5e7f\u544a\u4f4dID");
            return;
        }

        ReqInfo reqInfo = new ReqInfo();
        reqInfo.setTorchAdSpaceInfo(mAdSpace);
        reqInfo.setDisplayType(DisplayType.INTERSTITIAL);
        reqInfo.setLoaderId(mLoaderId);

        TestAdInfo testAdInfo = new TestAdInfo();
        testAdInfo.setTestAdNum(mAdNum);
        testAdInfo.setTestAdSize(mAdSize);
        testAdInfo.setTestAdType(mAdType);
        reqInfo.setTestAdInfo(testAdInfo);

        AdRequestDispatcher.init();
        // Passing this as the listener sends dispatcher results to the two callbacks below.
        AdRequestDispatcher.request(reqInfo, this);
    }

    @Override
    @NonNull
    public InterstitialAdRequesterService converter(@NonNull InterstitialAdRequesterService interstitialAdRequesterService) {
        // A null service is returned unchanged rather than throwing.
        if (interstitialAdRequesterService != null) {
            interstitialAdRequesterService.setContext(mActivity);
        }
        return interstitialAdRequesterService;
    }

    @Override
    public void onAdLoadSuccess(final IInterstitialAdapter ad) {
        if (mListener != null) {
            Task.callonUIThread(new Callable<Void>() {
                @Override
                public Void call() {
                    if (mListener != null) {
                        // Each success builds a new TorchInterstitialAd around the adapter, and
                        // the loader keeps no reference to it.
                        mListener.onAdLoadSuccess(new TorchInterstitialAd(ad));
                    }
                    return null;
                }
            });
        }
    }

    @Override
    public void onAdLoadFailed(final int code, final String msg) {
        if (mListener != null) {
            Task.callonUIThread(new Callable<Void>() {
                @Override
                public Void call() {
                    if (mListener != null) {
                        mListener.onAdLoadFailed(code, msg);
                    }
                    return null;

                }
            });
        }
    }

    @Override
    public void destroy() {
        AkSystem.removeConverterByUuid(mLoaderId);
        mListener = null;
        mAdSpace = null;
    }
}

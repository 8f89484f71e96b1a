/*
 * Loads rewarded video ads and reports two stages to the caller: the load result and then the
 * cache result. The constructor adds two ad sizes to the ad space and registers the loader with
 * AkSystem as the converter for RewardAdRequesterService under a random loader id. Through that
 * converter each service receives the chosen orientation and this loader as its cache listener.
 * loadAds sends a ReqInfo to AdRequestDispatcher with this loader as the load listener. A load
 * success stores the adapter and one TorchRewardVideoAd wrapper, and onAdCached reuses that stored
 * state to decide what to report. Every report to the caller is posted to the UI thread.
 */
package com.ak.torch.core.loader.reward.impl;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.DisplayType;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TestAdInfo;
import com.ak.torch.base.bean.TorchAdSpace;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.threadpool.task.Task;
import com.ak.torch.base.util.AkDeviceUtils;
import com.ak.torch.core.ad.reward.TorchRewardVideoAd;
import com.ak.torch.core.loader.reward.TorchRewardVideoAdLoader;
import com.ak.torch.core.manager.AkSystem;
import com.ak.torch.core.manager.listener.Converter;
import com.ak.torch.core.services.adplaforms.ad.IRewardVideoAdapter;
import com.ak.torch.core.services.adplaforms.adsource.RewardAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.TorchAdRewardLoaderListener;
import com.ak.torch.strategy.request.AdRequestDispatcher;

import java.util.concurrent.Callable;

public class RewardVideoAdLoaderImpl implements TorchRewardVideoAdLoader,
        Converter<RewardAdRequesterService>, TorchAdRewardLoaderListener<IRewardVideoAdapter> {
    /**
     * Set to null by destroy, and each posted task checks it when it runs.
     */
    TorchAdRewardLoaderListener<TorchRewardVideoAd> mLoaderListener;
    TorchRewardVideoAd mRewardVideoAd;
    /**
     * Holds the adapter from the most recent load success. onAdCached compares against it to
     * filter cache events.
     */
    IRewardVideoAdapter mSuccessRewardVideoAdapter;
    private TorchAdSpace mAdSpace;

    /**
     * Stays 0 unless setScreenOrientation is called, and services receive whatever value it holds
     * when converter runs.
     */
    private int mOrientation = 0;

    private int mAdNum;
    private int mAdType;
    private String mReqAdSize;

    private String mLoaderId;

    public RewardVideoAdLoaderImpl(TorchAdSpace adSpace, TorchAdRewardLoaderListener<TorchRewardVideoAd> listener) {
        mAdSpace = adSpace;
        mLoaderListener = listener;
        // a missing ad space is reported by loadAds()
        if (mAdSpace != null) {
            // The sizes are added to the caller's TorchAdSpace object itself, so they remain on it
            // after this loader is destroyed.
            mAdSpace.addAdSize(720, 405);
            mAdSpace.addAdSize(720, 1080);
        }
        mLoaderId = AkDeviceUtils.randomUUID();
        AkSystem.addConverter(mLoaderId, RewardAdRequesterService.class, this);
    }


    @Override
    public void loadAds() {
        if (mAdSpace == null) {
            callDevOnAdLoadFailed(ErrorCode.FUN_REQ_NO_ADSPACE, "\u8bf7\u6dfb\u52a0\u5e7f\u544a\u4f4dID");
            return;
        }

        ReqInfo reqInfo = new ReqInfo();
        reqInfo.setTorchAdSpaceInfo(mAdSpace).setDisplayType(DisplayType.REWARDVIDEO)
                .setLoaderId(mLoaderId);
        TestAdInfo testAdInfo = new TestAdInfo();
        testAdInfo.setTestAdSize(mReqAdSize);
        testAdInfo.setTestAdNum(mAdNum);
        testAdInfo.setTestAdType(mAdType);
        reqInfo.setTestAdInfo(testAdInfo);

        AdRequestDispatcher.init();
        AdRequestDispatcher.request(reqInfo, this);

    }

    @Override
    public void destroy() {
        AkSystem.removeConverterByUuid(mLoaderId);
        mLoaderListener = null;
        mAdSpace = null;
    }

    @Override
    public void setScreenOrientation(int orientation) {
        mOrientation = orientation;
    }

    @Override
    public void onAdLoadSuccess(IRewardVideoAdapter rewardVideoAdapter) {
        AkLogUtils.debug("RewardVideoAdLoaderImpl onAdLoadSuccess");
        // Stored before the wrapper is built, so a cache event for this adapter can be matched by
        // identity.
        mSuccessRewardVideoAdapter = rewardVideoAdapter;
        callDevOnAdLoadSuccess(rewardVideoAdapter);
    }

    @Override
    public void onAdCached(@NonNull final IRewardVideoAdapter rewardVideoAdapter) {
        AkLogUtils.debug("RewardVideoAdLoaderImpl onAdCached");
        Task.callonUIThread(new Callable<Void>() {
            @Override
            public Void call() {
                // Only a cache event for the most recently loaded adapter passes. For example,
                // after loads of adapter A and then B, a late cache event for A is dropped. A
                // cache event that arrives before any load success is also dropped.
                if (mSuccessRewardVideoAdapter != null && rewardVideoAdapter == mSuccessRewardVideoAdapter) {
                    if (mLoaderListener != null) {
                        // Passes the same wrapper that onAdLoadSuccess delivered, so the caller
                        // sees one ad object across both callbacks.
                        mLoaderListener.onAdCached(mRewardVideoAd);
                    }
                }
                return null;
            }
        });
    }

    @Override
    public void onAdCachedFailed(final int code, @NonNull final String msg) {
        // Unlike onAdCached, a cache failure is forwarded without checking which adapter it
        // belongs to.
        Task.callonUIThread(new Callable<Void>() {
            @Override
            public Void call() {
                if (mLoaderListener != null) {
                    mLoaderListener.onAdCachedFailed(code, msg);
                }
                return null;
            }
        });
        AkLogUtils.debug("RewardVideoAdLoaderImpl onAdCachedFailed errCode:" + code + "  errMsg:" + msg);
    }

    @Override
    public void onAdLoadFailed(int errCode, String errMsg) {
        AkLogUtils.debug("RewardVideoAdLoaderImpl onAdLoadFailed errCode:" + errCode + "  errMsg:" + errMsg);
        callDevOnAdLoadFailed(errCode, errMsg);
    }

    private void callDevOnAdLoadSuccess(IRewardVideoAdapter rewardVideoAdapter) {
        // The task reads the field when it runs rather than a captured copy, so a second success
        // before it runs delivers the newer wrapper.
        mRewardVideoAd = new TorchRewardVideoAd(rewardVideoAdapter);
        Task.callonUIThread(new Callable<Void>() {
            @Override
            public Void call() {
                if (mLoaderListener != null) {
                    mLoaderListener.onAdLoadSuccess(mRewardVideoAd);
                }
                return null;
            }
        });
    }

    private void callDevOnAdLoadFailed(final int errCode, final String errMsg) {
        Task.callonUIThread(new Callable<Void>() {
            @Override
            public Void call() {
                if (mLoaderListener != null) {
                    mLoaderListener.onAdLoadFailed(errCode, errMsg);
                }
                return null;
            }
        });
    }


    @Override
    public void setTestAdNum(int adnum) {
        mAdNum = adnum;
    }

    @Override
    public void setTestAdType(int adType) {
        mAdType = adType;
    }

    @Override
    public void setTestAdSize(String size) {
        mReqAdSize = size;
    }

    @NonNull
    @Override
    public RewardAdRequesterService converter(@NonNull RewardAdRequesterService rewardAdRequesterService) {
        // The orientation is copied at conversion time, so later calls to setScreenOrientation do
        // not reach services that were already converted.
        rewardAdRequesterService.setOrientation(mOrientation);
        // This sends the service's cache results to onAdCached and onAdCachedFailed on this
        // loader.
        rewardAdRequesterService.setRewardCacheListener(this);
        return rewardAdRequesterService;
    }
}

/*
 * Builds a banner ad request for one ad space and hands it to AdRequestDispatcher, with this
 * object as the callback. The constructor registers this object as the converter for
 * BannerAdRequesterService under a random loader id, and loadAds puts the same id into the
 * request. converter then copies the stored width, refresh time and activity onto a service.
 * Results come back through onAdLoadSuccess or onAdLoadFailed and are forwarded to the caller's
 * listener on the UI thread. destroy removes the registration and drops the listener, ad space and
 * activity.
 */
package com.ak.torch.core.loader.banner.impl;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.ak.torch.base.bean.DisplayType;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TestAdInfo;
import com.ak.torch.base.bean.TorchAdSpace;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.threadpool.task.Task;
import com.ak.torch.base.util.AkDeviceUtils;
import com.ak.torch.base.util.AkScreenUtil;
import com.ak.torch.strategy.request.AdRequestDispatcher;
import com.ak.torch.core.ad.banner.TorchBannerAd;
import com.ak.torch.core.loader.banner.TorchBannerAdLoader;
import com.ak.torch.core.manager.AkSystem;
import com.ak.torch.core.manager.listener.Converter;
import com.ak.torch.core.services.adplaforms.ad.IBannerAdapter;
import com.ak.torch.core.services.adplaforms.adsource.BannerAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.TorchAdLoaderListener;

import java.util.concurrent.Callable;

public class BannerAdLoaderImpl implements TorchBannerAdLoader,
        Converter<BannerAdRequesterService>,
        TorchAdLoaderListener<IBannerAdapter> {
    /**
     * Null after destroy, which makes loadAds report FUN_REQ_NO_ADSPACE instead of sending a
     * request.
     */
    private TorchAdSpace mAdSpace;
    TorchAdLoaderListener<TorchBannerAd> mLoaderListener;
    private int mAdNum;
    private int mAdType;
    private String mReqAdSize;
    private final String mLoaderId;
    /**
     * Starts at the screen width from AkScreenUtil and only changes through setAdWidth with a
     * positive value.
     */
    private int mWidthPx;
    /**
     * Default 30; setRefreshTime only accepts values from 30 to 120 inclusive, so for example 25
     * or 121 leave the current value in place.
     */
    private int mRefreshTime = 30;
    private Activity mActivity;

    public BannerAdLoaderImpl(TorchAdSpace adSpace, Activity activity, TorchAdLoaderListener<TorchBannerAd> loaderListener) {
        mAdSpace = adSpace;
        mActivity = activity;
        mLoaderListener = loaderListener;
        mWidthPx = AkScreenUtil.getWidth();
        // Random id that links requests from loadAds to this object's converter registration;
        // destroy removes the registration by this same id.
        mLoaderId = AkDeviceUtils.randomUUID();
        AkSystem.addConverter(mLoaderId, BannerAdRequesterService.class, this);
    }

    @Override
    public void loadAds() {
        if (mAdSpace == null) {
            // Reported through onAdLoadFailed, so the caller still gets the error on the UI
            // thread.
            onAdLoadFailed(ErrorCode.FUN_REQ_NO_ADSPACE, "请添加广告位ID");
            return;
        }

        ReqInfo reqInfo = new ReqInfo();
        reqInfo.setTorchAdSpaceInfo(mAdSpace);
        reqInfo.setDisplayType(DisplayType.BANNER);
        reqInfo.setLoaderId(mLoaderId);
        TestAdInfo testAdInfo = new TestAdInfo();
        testAdInfo.setTestAdSize(mReqAdSize);
        // The test values are sent with the request even though the setters log that banner does
        // not support test ads.
        testAdInfo.setTestAdNum(mAdNum);
        testAdInfo.setTestAdType(mAdType);
        reqInfo.setTestAdInfo(testAdInfo);

        AdRequestDispatcher.init();
        AdRequestDispatcher.request(reqInfo, this);
    }

    @Override
    public void setAdWidth(int adWidth) {
        if (adWidth > 0) {
            mWidthPx = adWidth;
        } else {
            AkLogUtils.debug("横幅宽度需要大于 0");
        }
    }

    /**
     * 横幅刷新时间
     * @param refreshTime 30~120
     */
    @Override
    public void setRefreshTime(final int refreshTime) {
        if (refreshTime >= 30 && refreshTime <= 120) {
            mRefreshTime = refreshTime;
        } else {
            AkLogUtils.debug("横幅刷新间隔需要大于等于30且小于等于120");
        }
    }

    @Override
    public void destroy() {
        AkSystem.removeConverterByUuid(mLoaderId);
        mAdSpace = null;
        mLoaderListener = null;
        mActivity = null;
    }

    @Override
    public void setTestAdNum(int adNumber) {
        mAdNum = adNumber;
        AkLogUtils.debug("banner 暂不支持测试广告");
    }

    @Override
    public void setTestAdType(int adType) {
        mAdType = adType;
        AkLogUtils.debug("banner 暂不支持测试广告");
    }

    @Override
    public void setTestAdSize(String adSize) {
        mReqAdSize = adSize;
        AkLogUtils.debug("banner 暂不支持测试广告");
    }

    @NonNull
    @Override
    public BannerAdRequesterService converter(@NonNull BannerAdRequesterService service) {
        // Copies the values held when this is called; after destroy the activity passed here is
        // null.
        service.setAdWidth(mWidthPx);
        service.setRefreshTime(mRefreshTime);
        service.setActivity(mActivity);
        return service;
    }

    @Override
    public void onAdLoadSuccess(final IBannerAdapter adapter) {
        if (mLoaderListener != null) {
            // The listener is checked twice, once before posting and again inside the task,
            // because destroy may clear it before the UI thread runs the callback.
            Task.callonUIThread(new Callable<Object>() {
                @Override
                public Object call() {
                    // Each success wraps the adapter in a new TorchBannerAd on the UI thread.
                    TorchBannerAd bannerAd = new TorchBannerAd(adapter);
                    if (mLoaderListener != null) {
                        mLoaderListener.onAdLoadSuccess(bannerAd);
                    }
                    return null;
                }
            });
        }
    }

    @Override
    public void onAdLoadFailed(final int errCode, final String errMsg) {
        if (mLoaderListener != null) {
            Task.callonUIThread(new Callable<Object>() {
                @Override
                public Object call() {
                    if (mLoaderListener != null) {
                        mLoaderListener.onAdLoadFailed(errCode, errMsg);
                    }
                    return null;
                }
            });
        }
    }
}

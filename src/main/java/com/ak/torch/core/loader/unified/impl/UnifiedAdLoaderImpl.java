/*
 * Loads a list of unified ads for an ad space and delivers them on the UI thread. The constructor
 * registers the loader with AkSystem under a random id as the converter for
 * UnifiedAdRequesterService. converter() then gives each service the video option set on this
 * loader. loadAds() sends a UNIFIED request carrying that id and the test settings to
 * AdRequestDispatcher. Results arrive through onAdLoadSuccess or onAdLoadFailed and reach the
 * listener until destroy() clears it.
 */
package com.ak.torch.core.loader.unified.impl;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.DisplayType;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TestAdInfo;
import com.ak.torch.base.bean.TorchAdSpace;
import com.ak.torch.base.bean.TorchVideoOption;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.threadpool.task.Task;
import com.ak.torch.base.util.AkDeviceUtils;
import com.ak.torch.core.ad.unified.TorchUnifiedAd;
import com.ak.torch.core.loader.unified.TorchUnifiedAdLoader;
import com.ak.torch.core.manager.AkSystem;
import com.ak.torch.core.manager.listener.Converter;
import com.ak.torch.core.services.adplaforms.ad.IUnifiedAdapter;
import com.ak.torch.core.services.adplaforms.adsource.UnifiedAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.TorchAdLoaderListener;
import com.ak.torch.strategy.request.AdRequestDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class UnifiedAdLoaderImpl implements TorchUnifiedAdLoader,
        Converter<UnifiedAdRequesterService>, TorchAdLoaderListener<List<IUnifiedAdapter>> {

    private TorchAdSpace mAdSpace;
    private String mLoaderId;

    /**
     * Test settings stay 0 or null unless set, and each load copies them into its TestAdInfo.
     */
    private int mAdNum;
    private int mAdType;
    private String mReqAdSize;
    /**
     * Stays null until setVideoOption() is called; converter() passes whatever value it holds when
     * a service is converted.
     */
    private TorchVideoOption mTorchVideoOption;

    private boolean isDestroy = false;

    /**
     * Receives wrapped ads; destroy() sets it to null.
     */
    TorchAdLoaderListener<List<TorchUnifiedAd>> mLoaderListener;

    public UnifiedAdLoaderImpl(TorchAdLoaderListener<List<TorchUnifiedAd>> adLoaderListener, TorchAdSpace adSpace) {
        this.mLoaderListener = adLoaderListener;
        this.mAdSpace = adSpace;
        mLoaderId = AkDeviceUtils.randomUUID();
        // Registration key is the same id placed on each ReqInfo.
        AkSystem.addConverter(mLoaderId, UnifiedAdRequesterService.class,this);
    }

    @Override
    public void loadAds() {
        // destroy() also nulls the ad space, so a load after destroy lands here, and its failure
        // is dropped because the listener is null too.
        if (mAdSpace == null) {
            onAdLoadFailed(ErrorCode.FUN_REQ_NO_ADSPACE, "请添加广告位ID");
            return;
        }

        if (!isDestroy) {
            TestAdInfo testAdInfo = new TestAdInfo();
            testAdInfo.setTestAdNum(mAdNum);
            testAdInfo.setTestAdSize(mReqAdSize);
            testAdInfo.setTestAdType(mAdType);

            // Same id as the converter registration.
            ReqInfo reqInfo = new ReqInfo().setLoaderId(mLoaderId).setTorchAdSpaceInfo(mAdSpace).setDisplayType(DisplayType.UNIFIED);
            reqInfo.setTestAdInfo(testAdInfo);
            AdRequestDispatcher.init();
            AdRequestDispatcher.request(reqInfo, this);
        }
    }

    @Override
    public void onAdLoadSuccess(List<IUnifiedAdapter> iUnifiedAdAdapters) {
        final List<TorchUnifiedAd> list = new ArrayList<>();
        for (int i = 0; i < iUnifiedAdAdapters.size(); i++) {
            list.add(new TorchUnifiedAd(iUnifiedAdAdapters.get(i)));
        }
        Task.callonUIThread(new Callable<Void>() {
            @Override
            public Void call() {
                // Checked inside the task because destroy() may clear the listener before it runs.
                if (mLoaderListener != null) {
                    mLoaderListener.onAdLoadSuccess(list);
                }
                return null;
            }
        });
    }

    @Override
    public void onAdLoadFailed(final int errCode, final String errMsg) {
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
    public void destroy() {
        AkSystem.removeConverterByUuid(mLoaderId);
        this.isDestroy = true;
        mLoaderListener = null;
        mAdSpace = null;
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
    public @NonNull
    UnifiedAdRequesterService converter(@NonNull UnifiedAdRequesterService service) {
        service.setVideoOption(this.mTorchVideoOption);
        return service;
    }

    @Override
    public void setVideoOption(TorchVideoOption option) {
        this.mTorchVideoOption = option;
    }
}

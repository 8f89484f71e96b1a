/*
 * Builds an express ad request for one ad space and passes it to AdRequestDispatcher with this
 * object as the callback, tagged with a random loader id. The constructor registers this object as
 * the ExpressAdRequesterService converter under that id, and converter sets the requested
 * ExpressAdSize on a service. Successful loads arrive as a list of adapters, each wrapped in a
 * TorchExpressAd. Both success and failure are forwarded to the caller's listener on the UI
 * thread. destroy only removes the converter registration.
 */
package com.ak.torch.core.loader.express.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ak.torch.base.bean.DisplayType;
import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TestAdInfo;
import com.ak.torch.base.bean.TorchAdSpace;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.threadpool.task.Task;
import com.ak.torch.base.util.AkDeviceUtils;
import com.ak.torch.strategy.request.AdRequestDispatcher;
import com.ak.torch.core.ad.express.TorchExpressAd;
import com.ak.torch.core.loader.express.TorchExpressAdLoader;
import com.ak.torch.core.manager.AkSystem;
import com.ak.torch.core.manager.listener.Converter;
import com.ak.torch.core.services.adplaforms.ad.IExpressAdapter;
import com.ak.torch.core.services.adplaforms.adsource.ExpressAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.TorchAdLoaderListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ExpressAdLoaderImpl
        implements TorchExpressAdLoader, Converter<ExpressAdRequesterService>,
        TorchAdLoaderListener<List<IExpressAdapter>> {
    TorchAdLoaderListener<List<TorchExpressAd>> mListener;
    private TorchAdSpace mAdSpace;
    /**
     * Passed to services by converter; there is no setter, so it stays as given to the
     * constructor.
     */
    private ExpressAdSize mAdSize;
    private Context mActivity;
    private int mAdNum;
    private int mAdType;
    private String mReqAdSize;
    /**
     * Set once in the constructor; loadAds sends it in the request and destroy removes the
     * registration with it.
     */
    private String mLoaderId;

    public ExpressAdLoaderImpl(TorchAdSpace adSpace, ExpressAdSize adSize,
                               TorchAdLoaderListener<List<TorchExpressAd>> loaderListener) {
        mListener = loaderListener;
        mAdSpace = adSpace;
        mAdSize = adSize;
        mLoaderId = AkDeviceUtils.randomUUID();
        AkSystem.addConverter(mLoaderId, ExpressAdRequesterService.class, this);
    }

    @Override
    public void loadAds() {
        // A null ad space fails through onAdLoadFailed, so the error still arrives on the UI
        // thread and no request is made.
        if (mAdSpace == null) {
            onAdLoadFailed(ErrorCode.FUN_REQ_NO_ADSPACE, "请添加广告位ID");
            return;
        }

        ReqInfo reqInfo = new ReqInfo();
        reqInfo.setTorchAdSpaceInfo(mAdSpace);
        reqInfo.setDisplayType(DisplayType.EXPRESS);
        reqInfo.setLoaderId(mLoaderId);
        TestAdInfo testAdInfo = new TestAdInfo();
        testAdInfo.setTestAdSize(mReqAdSize);
        // The test values stay at zero, zero and null until the setters are called.
        testAdInfo.setTestAdNum(mAdNum);
        testAdInfo.setTestAdType(mAdType);
        reqInfo.setTestAdInfo(testAdInfo);

        AdRequestDispatcher.init();
        AdRequestDispatcher.request(reqInfo, this);
    }

    @Override
    public void destroy() {
        AkSystem.removeConverterByUuid(mLoaderId);
    }

    @Override
    public void onAdLoadSuccess(final List<IExpressAdapter> adapters) {
        if (hasListener()) {
            Task.callonUIThread(new Callable<Void>() {
                @Override
                public Void call() {
                    // Builds a new list in the adapters' order, one TorchExpressAd per adapter; an
                    // empty adapter list gives an empty list to the listener.
                    List<TorchExpressAd> list = new ArrayList<>();
                    for (int i = 0; i < adapters.size(); i++) {
                        list.add(new TorchExpressAd(adapters.get(i)));
                    }
                    mListener.onAdLoadSuccess(list);
                    return null;
                }
            });
        }
    }

    @Override
    public void onAdLoadFailed(final int errCode, final String errMsg) {
        if (hasListener()) {
            Task.callonUIThread(new Callable<Void>() {
                @Override
                public Void call() {
                    mListener.onAdLoadFailed(errCode, errMsg);
                    return null;
                }
            });
        }
    }

    /**
     * Checked before each callback is posted to the UI thread.
     */
    private boolean hasListener() {
        return mListener != null;
    }

    @Override
    public void setTestAdNum(int adNumber) {
        mAdNum = adNumber;
    }

    @Override
    public void setTestAdType(int adType) {
        mAdType = adType;
    }

    @Override
    public void setTestAdSize(String adSize) {
        mReqAdSize = adSize;
    }

    @NonNull
    @Override
    public ExpressAdRequesterService converter(@NonNull ExpressAdRequesterService service) {
        service.setExpressAdSize(mAdSize);
        return service;
    }
}

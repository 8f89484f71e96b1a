/*
 * Base class for interstitial requesters. init stores the request, runs the subclass's onInit and
 * passes its single ad to the caller's listener only if the ad is non-null and reports complete
 * data; otherwise it fails with code 51000000. The ad source's init service is looked up under
 * "plInitService" plus the ad source id and cached. isAdSourceInit reports its state, and
 * initAdSource restarts initialization when it is not done, using the app key and source JSON of
 * the request stored by init, which therefore must come first.
 */
package com.ak.torch.core.services.adplaforms.mediation.service;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.context.ApplicationHelper;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.core.manager.AkSystem;
import com.ak.torch.core.services.adplaforms.ad.IInterstitialAdapter;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;
import com.ak.torch.core.services.adplaforms.adsource.InterstitialAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.core.services.adplaforms.mediation.adapter.AbstractInterstitialAdapterImpl;

public abstract class AbstractInterstitialAdRequesterServiceImpl implements InterstitialAdRequesterService {

    private AdSourceInitService mSourceInitService;
    /**
     * Last request passed to init; null until then.
     */
    private ReqInfo mReqInfo;

    @NonNull
    @Override
    public final String getTag() {
        return "interstitial_request" + getAdSourceId();
    }

    @Override
    public final void init(@NonNull ReqInfo reqInfo, @NonNull final AdRequestListener<IInterstitialAdapter> listener) {
        this.mReqInfo = reqInfo;
        onInit(reqInfo, new AdRequestListener<AbstractInterstitialAdapterImpl>() {

            @Override
            public void onRequestSuccess(@NonNull AbstractInterstitialAdapterImpl ad) {
                // Null is checked despite the annotation, so a subclass passing null yields a
                // failure instead of reaching isDataComplete.
                if (ad == null) {
                    listener.onRequestFailed(51000000, "The data is incomplete");
                    return;
                }

                // Incomplete data is reported as a failure with the same code, so the ad never
                // reaches the caller.
                if (!ad.isDataComplete()) {
                    listener.onRequestFailed(51000000, "The data here are incomplete and may affect earnings");
                    return;
                }

                listener.onRequestSuccess(ad);
            }

            @Override
            public void onRequestFailed(int code, @NonNull String msg) {
                listener.onRequestFailed(code, msg);
            }
        });
    }

    @Override
    public void cancel() {
    }


    /**
     * 子类业务实现
     *
     * @param callback 请求结果回调
     */
    protected abstract void onInit(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<AbstractInterstitialAdapterImpl> callback);

    /**
     * @return 广告源Id
     */
    protected abstract int getAdSourceId();

    /**
     * 广告源是否初始化
     *
     * @return true: 初始化成功
     */
    public final boolean isAdSourceInit() {
        // The service is fetched once and cached; a null lookup reports false and is tried again
        // next time.
        if (mSourceInitService == null) {
            mSourceInitService = (AdSourceInitService) AkSystem.getService("plInitService" + getAdSourceId());
        }
        if (mSourceInitService == null) return false;
        return mSourceInitService.isInit();
    }

    public final void initAdSource() {
        // Starts initialization with a callback that ignores the result.
        initAdSource(new AdSourceInitService.InitCallback() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitFailed(String msg) {
            }
        });
    }

    /**
     * 初始化当前广告源
     */
    protected final void initAdSource(final AdSourceInitService.InitCallback callback) {
        if (mSourceInitService == null) {
            mSourceInitService = (AdSourceInitService) AkSystem.getService("plInitService" + getAdSourceId());
        }
        if (mSourceInitService == null) return;
        if (!mSourceInitService.isInit()) {
            AkLogUtils.debug(mSourceInitService.getAdSourceName() + " 未初始化，重新初始化一次");
            // Needs mReqInfo from an earlier init. The result reaches callback, which is not
            // called when the source is already initialized or no service is found.
            mSourceInitService.onInit(ApplicationHelper.getAppContext(), mReqInfo.getAdSourceInfo().getAdSourceAppKey(), mReqInfo.getAdSourceInfo().getSourceJson(), callback);
        }
    }
}

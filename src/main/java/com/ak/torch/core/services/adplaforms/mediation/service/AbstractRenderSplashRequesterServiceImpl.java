/*
 * Wraps one ad source's reward-video request so that only an adapter reporting complete data
 * reaches the caller, and lazily finds that source's initialization service to check or start its
 * setup. A subclass supplies the source id and performs the request in onInit, and init gives it a
 * vetting listener. The request info stored by init is later read by initAdSource, so init must
 * run first.
 */
package com.ak.torch.core.services.adplaforms.mediation.service;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.context.ApplicationHelper;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.core.manager.AkSystem;
import com.ak.torch.core.services.adplaforms.ad.IRenderSplashAdapter;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;
import com.ak.torch.core.services.adplaforms.adsource.RenderSplashRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.core.services.adplaforms.mediation.adapter.AbstractRenderSplashAdapterImpl;

public abstract class AbstractRenderSplashRequesterServiceImpl implements RenderSplashRequesterService {

    private AdSourceInitService mSourceInitService;
    private ReqInfo mReqInfo;

    @Override
    public final void init(@NonNull final ReqInfo reqInfo, @NonNull final AdRequestListener<IRenderSplashAdapter> listener) {
        mReqInfo = reqInfo;
        // Subclasses report to this inner listener instead of the caller's, so every success
        // passes the completeness check first and failures are forwarded unchanged.
        onInit(mReqInfo, new AdRequestListener<AbstractRenderSplashAdapterImpl>() {

            @Override
            public void onRequestSuccess(@NonNull AbstractRenderSplashAdapterImpl adapter) {
                // An adapter with incomplete data is turned into a failure with the fixed code
                // 51000000 and never reaches the caller's success callback.
                if (!adapter.isDataComplete()) {
                    AkLogUtils.error("数据不完整，可能会影响收益");
                    listener.onRequestFailed(51000000, "数据不完整");
                    return;
                }

                listener.onRequestSuccess(adapter);
            }

            @Override
            public void onRequestFailed(int code, @NonNull final String msg) {
                listener.onRequestFailed(code, msg);
            }

        });
    }

    @Override
    public void cancel() {

    }

    /**
     * @return 获取当前广告源的ID
     */
    protected abstract int getAdSourceId();

    /**
     * 子类数据请求
     *
     * @param reqInfo  请求参数
     * @param listener 数据回调
     */
    protected abstract void onInit(@NonNull final ReqInfo reqInfo, @NonNull final AdRequestListener<AbstractRenderSplashAdapterImpl> listener);

    /**
     * @return 获取广告源初始化状态
     */
    public final boolean isAdSourceInit() {
        // The lookup key is the prefix plus the source id, so id 3 gives plInitService3. A found
        // service is cached, and a null result is retried on the next call.
        if (null == mSourceInitService) {
            mSourceInitService = (AdSourceInitService) AkSystem.getService("plInitService" + getAdSourceId());
        }
        return null == mSourceInitService ? false : mSourceInitService.isInit();
    }

    /**
     * 初始化广告源
     */
    public final void initAdSource() {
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
     * 初始化广告源
     */
    protected final void initAdSource(final AdSourceInitService.InitCallback callback) {
        if (null == mSourceInitService) {
            mSourceInitService = (AdSourceInitService) AkSystem.getService("plInitService" + getAdSourceId());
        }

        if (null == mSourceInitService) {

            return;
        }

        // Initialization runs only when the service reports it is not yet done, using the app key
        // and source JSON from the request info that init stored.
        if (!mSourceInitService.isInit()) {
            AkLogUtils.debug(mSourceInitService.getAdSourceName() + " 未初始化，重新初始化一次");
            mSourceInitService.onInit(
                    ApplicationHelper.getAppContext(),
                    mReqInfo.getAdSourceInfo().getAdSourceAppKey(),
                    mReqInfo.getAdSourceInfo().getSourceJson(), callback);
        }
    }

    @NonNull
    @Override
    public final String getTag() {
        // For example, id 3 yields the tag render_splash_request_3.
        return "render_splash_request_" + getAdSourceId();
    }

}

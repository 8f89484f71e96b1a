/*
 * Wraps one ad source's unified ad request, which returns a list of adapters, and passes on only
 * the non-null adapters whose data is complete. It also lazily locates that source's
 * initialization service to query or start its setup. The subclass provides the source id and
 * performs the request in onInit, while init hands it a filtering listener. The request info saved
 * by init is read later by initAdSource, so init has to be called before it.
 */
package com.ak.torch.core.services.adplaforms.mediation.service;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.context.ApplicationHelper;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.core.manager.AkSystem;
import com.ak.torch.core.services.adplaforms.ad.IUnifiedAdapter;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;
import com.ak.torch.core.services.adplaforms.adsource.UnifiedAdRequesterService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.core.services.adplaforms.mediation.adapter.AbstractUnifiedAdapterImpl;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractUnifiedAdRequesterServiceImpl implements UnifiedAdRequesterService {

    private AdSourceInitService mSourceInitService;
    private ReqInfo mReqInfo;

    @Override
    public final void init(@NonNull final ReqInfo reqInfo, @NonNull final AdRequestListener<List<IUnifiedAdapter>> listener){
        mReqInfo = reqInfo;
        // The subclass reports to this inner listener, which filters the adapter list before
        // anything reaches the caller. Failures are forwarded unchanged.
        onInit(mReqInfo, new AdRequestListener<List<AbstractUnifiedAdapterImpl>>() {

            @Override
            public void onRequestSuccess(@NonNull List<AbstractUnifiedAdapterImpl> adapters) {

                final List<IUnifiedAdapter> unifiedAdList = new ArrayList<>();

                // Each entry is checked on its own: null entries and incomplete ones are skipped,
                // so one bad adapter does not sink the rest. For example, from three adapters
                // where one is null and one is incomplete, a list of one is delivered.
                for (AbstractUnifiedAdapterImpl adapter : adapters) {

                    if (null == adapter) {
                        continue;
                    }

                    if (!adapter.isDataComplete()) {
                        AkLogUtils.error("数据不完整，可能会影响收益");
                        continue;
                    }

                    unifiedAdList.add(adapter);
                }

                // When nothing survives the filter, the request fails with the fixed code
                // 51000000. This includes the case where the subclass reports an empty list as a
                // success.
                if (unifiedAdList.size() == 0) {
                    listener.onRequestFailed(51000000, "数据不完整");
                    return;
                }

                // The caller receives a new list that holds only the vetted adapters, not the list
                // the subclass passed in.
                listener.onRequestSuccess(unifiedAdList);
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
    protected abstract void onInit(@NonNull final ReqInfo reqInfo, @NonNull final AdRequestListener<List<AbstractUnifiedAdapterImpl>> listener);

    /**
     * @return 获取广告源初始化状态
     */
    public final boolean isAdSourceInit() {
        if (null == mSourceInitService) {
            // The service is looked up under plInitService followed by the id, for example
            // plInitService2 for id 2. A found service is cached, and a null result leads to
            // another lookup on the next call.
            mSourceInitService = (AdSourceInitService) AkSystem.getService("plInitService" + getAdSourceId());
        }
        return null == mSourceInitService ? false : mSourceInitService.isInit();
    }

    /**
     * 初始化广告源
     */
    public final void initAdSource() {
        // This overload ignores whether initialization succeeds or fails. Use the overload that
        // takes a callback when the outcome is needed.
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

        // With no service registered for this id, initialization is skipped silently and the
        // callback is never called.
        if (null == mSourceInitService) {

            return;
        }

        // Initialization starts only if the service reports that it is not yet initialized. The
        // app key and source JSON come from the request info stored by init.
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
        // For example, id 2 yields the tag unified_request_2.
        return "unified_request_" + getAdSourceId();
    }

}

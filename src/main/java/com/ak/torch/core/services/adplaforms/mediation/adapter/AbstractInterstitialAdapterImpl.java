/*
 * Interstitial adapter base wrapping the source's raw ad object. Its id getters read from the
 * request info and fall back to an empty string or -1 when that info is null. The tracking bean is
 * created on the first getTkBean or getKey call with index 0, stored in the base field with the
 * ECPM set, and the same instance is returned afterwards.
 */
package com.ak.torch.core.services.adplaforms.mediation.adapter;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.core.services.adplaforms.ad.IInterstitialAdapter;

/**
 * TorchInterstitial 适配器
 * 插屏适配器
 */
public abstract class AbstractInterstitialAdapterImpl extends BaseAdapter implements IInterstitialAdapter {
    private final Object mAdData;

    public AbstractInterstitialAdapterImpl(Object adData, @NonNull ReqInfo reqInfo) {
        super(reqInfo);
        this.mAdData = adData;
    }

    @Override
    public Object getAdSourceData() {
        return mAdData;
    }

    @NonNull
    @Override
    public String getAdSourceSpaceId() {
        return isReqInfoNull(true) ? "" : mReqInfo.getAdSourceInfo().getAdSourceSpaceId();
    }

    @Override
    public int getAdSourceId() {
        return isReqInfoNull(true) ? -1 : mReqInfo.getAdSourceInfo().getAdSourceId();
    }

    @NonNull
    @Override
    public String getTorchAdSpaceId() {
        return isReqInfoNull(true) ? "" : mReqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId();
    }

    @NonNull
    @Override
    public String getKey() {
        return getTkBean().getKey();
    }

    @NonNull
    @Override
    public TkBean getTkBean() {
        if (isTkBeanNull(false)) {
            try {
                // There is a single ad here, so the index is fixed at 0.
                mTkBean = TkBean.buildTkBean(mReqInfo, getActionType(), 0);
            } catch (Throwable t) {
                // Fallback when building throws: nulls and -1 values plus the current time in
                // milliseconds as text, so the ECPM can still be set on it below.
                mTkBean = new TkBean(null, null, null, -1, -1, null, -1, (System.currentTimeMillis() + ""), -1);
            }

            mTkBean.setEcpm(getECPM());
        }
        return mTkBean;
    }
}

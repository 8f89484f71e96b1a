/*
 * Forwards adapter render results to a listener about the ad object: failures keep their code and
 * message, successes keep the rendered view, and the adapter argument is replaced by the ad.
 * Without a listener both callbacks do nothing.
 */
package com.ak.torch.core.listener;

import android.view.View;

import com.ak.torch.core.services.adplaforms.base.IBaseAdAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreRenderListener;

/**
 * 适配器渲染回调 -> 对外广告对象渲染回调
 */
public class CoreRenderListener<AD, A extends IBaseAdAdapter> implements TorchCoreRenderListener<A> {

    private final AD mAd;
    private TorchCoreRenderListener<AD> mListener;

    public CoreRenderListener(AD ad) {
        mAd = ad;
    }

    public void setListener(TorchCoreRenderListener<AD> listener) {
        mListener = listener;
    }

    @Override
    public void onAdRenderFailed(A a, int torchCode, String msg) {
        if (mListener != null) mListener.onAdRenderFailed(mAd, torchCode, msg);
    }

    @Override
    public void onAdRenderSuccess(A a, View v) {
        if (mListener != null) mListener.onAdRenderSuccess(mAd, v);
    }
}

/*
 * Adapts an adapter's download callbacks into callbacks about the ad object given at construction:
 * each method drops the adapter argument, substitutes mAd and forwards the other arguments
 * unchanged. Events arriving while no listener is set are dropped.
 */
package com.ak.torch.core.listener;

import com.ak.torch.core.services.adplaforms.base.IBaseAdAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;

/**
 * 适配器下载回调 -> 对外广告对象下载回调
 */
public class CoreDownloadListener<AD, A extends IBaseAdAdapter> implements TorchCoreDownloadListener<A> {

    private final AD mAd;
    private TorchCoreDownloadListener<AD> mListener;

    /**
     * The ad passed here is what every forwarded callback reports, never the adapter.
     */
    public CoreDownloadListener(AD ad) {
        mAd = ad;
    }

    public void setListener(TorchCoreDownloadListener<AD> listener) {
        mListener = listener;
    }

    @Override
    public void onDownloadStart(A a) {
        if (mListener != null) mListener.onDownloadStart(mAd);
    }

    @Override
    public void onDownloadPaused(A a, int progress) {
        if (mListener != null) mListener.onDownloadPaused(mAd, progress);
    }

    @Override
    public void onDownloadFailed(A a, int torchCode, String msg) {
        if (mListener != null) mListener.onDownloadFailed(mAd, torchCode, msg);
    }

    @Override
    public void onDownloadCompleted(A a) {
        if (mListener != null) mListener.onDownloadCompleted(mAd);
    }

    @Override
    public void onInstallCompleted(A a, String s) {
        if (mListener != null) mListener.onInstallCompleted(mAd, s);
    }

    @Override
    public void onDownloadContinued(A a, int progress) {
        if (mListener != null) mListener.onDownloadContinued(mAd, progress);
    }

    @Override
    public void onDownloadProgress(A a, int progress) {
        // E.g. onDownloadProgress(adapter, 40) becomes mListener.onDownloadProgress(mAd, 40).
        if (mListener != null) mListener.onDownloadProgress(mAd, progress);
    }

    @Override
    public void onDownloadCanceled(A a) {
        if (mListener != null) mListener.onDownloadCanceled(mAd);
    }
}

/*
 * Relays video playback callbacks from an adapter as callbacks about the ad object given at
 * construction. Each of the seven methods swaps the adapter for mAd and passes videoTime, or the
 * error code and message, through unchanged; events are neither stored nor reordered, only dropped
 * while no listener is set.
 */
package com.ak.torch.core.listener;

import com.ak.torch.core.services.adplaforms.base.IBaseAdAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreVideoListener;

/**
 * 适配器视频回调 -> 对外广告对象视频回调
 */
public class CoreVideoListener<AD, A extends IBaseAdAdapter> implements TorchCoreVideoListener<A> {

    private final AD mAd;
    private TorchCoreVideoListener<AD> mListener;

    /**
     * The ad given here is what all forwarded callbacks report; the listener is attached
     * separately through setListener.
     */
    public CoreVideoListener(AD ad) {
        mAd = ad;
    }

    public void setListener(TorchCoreVideoListener<AD> listener) {
        mListener = listener;
    }

    @Override
    public void onVideoLoad(A a) {
        if (mListener != null) mListener.onVideoLoad(mAd);
    }

    @Override
    public void onVideoStart(A a, int videoTime) {
        if (mListener != null) mListener.onVideoStart(mAd, videoTime);
    }

    @Override
    public void onVideoPaused(A a, int videoTime) {
        if (mListener != null) mListener.onVideoPaused(mAd, videoTime);
    }

    @Override
    public void onVideoContinue(A a, int videoTime) {
        if (mListener != null) mListener.onVideoContinue(mAd, videoTime);
    }

    @Override
    public void onVideoStop(A a, int videoTime) {
        if (mListener != null) mListener.onVideoStop(mAd, videoTime);
    }

    @Override
    public void onVideoError(A a, int torchCode, String msg) {
        if (mListener != null) mListener.onVideoError(mAd, torchCode, msg);
    }

    @Override
    public void onVideoCompleted(A a, int videoTime) {
        if (mListener != null) mListener.onVideoCompleted(mAd, videoTime);
    }
}

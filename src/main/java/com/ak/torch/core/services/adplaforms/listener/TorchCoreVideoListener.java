/*
 * Video playback callbacks for ad T. Start, pause, continue, stop and completion pass videoTime,
 * errors pass a Torch code and message, and onVideoLoad passes only the ad.
 */
package com.ak.torch.core.services.adplaforms.listener;

/**
 * 视频播放回调
 */
public interface TorchCoreVideoListener<T> {

    void onVideoLoad(T t);

    void onVideoStart(T t, int videoTime);

    void onVideoPaused(T t, int videoTime);

    void onVideoContinue(T t, int videoTime);

    void onVideoStop(T t, int videoTime);

    void onVideoError(T t, int torchCode, String msg);

    /**
     * 视频播放完成
     */
    void onVideoCompleted(T t, int videoTime);
}

/*
 * Public callback for ad show, click, creative click and close, each handed the ad object.
 */
package com.ak.torch.common.presenter;

/**
 * 广告事件回调（对外）
 */
public interface TorchEventListener<T> {

    void onAdShow(T t);

    void onAdClick(T t);

    void onAdCreativeClick(T t);

    void onAdClose(T t);
}

package com.ak.torch.core.services.adplaforms.listener;

import android.graphics.Point;
import android.view.View;

/**
 * 广告事件回调
 */
public interface TorchCoreEventListener<T> {

    /**
     * 广告源展示回调
     */
    void onAdSourceAdShow(T t);

    /**
     * 根视图展示回调
     */
    void onRootViewAdShow(T t);

    /**
     * 广告点击
     */
    void onAdClick(T t, View v, Point d, Point u);

    /**
     * 创意点击
     */
    void onAdCreativeClick(T t, View v, Point d, Point u);

    /**
     * 广告关闭
     */
    void onAdClose(T t);
}

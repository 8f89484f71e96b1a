/*
 * Splash render events: show and click carry the non-null view, close takes no arguments, and
 * render failure carries a Torch code and message.
 */
package com.ak.torch.core.services.adplaforms.listener;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * 描述：开屏渲染广告事件回调
 */

public interface RenderSplashAdEventListener {

    /**
     * 展示成功
     */
    void onAdShowed(@NonNull View view);

    /**
     * 广告点击
     */
    void onAdClick(@NonNull View view);

    void onAdClose();

    void onRenderFailure(int torchCode, String msg);
}

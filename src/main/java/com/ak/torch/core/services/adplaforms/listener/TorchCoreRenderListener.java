/*
 * Render outcome for ad T: a Torch code and message, or the rendered View.
 */
package com.ak.torch.core.services.adplaforms.listener;

import android.view.View;

/**
 * 广告渲染回调
 */
public interface TorchCoreRenderListener<T> {

    void onAdRenderFailed(T t, int torchCode, String msg);

    void onAdRenderSuccess(T t, View v);

}

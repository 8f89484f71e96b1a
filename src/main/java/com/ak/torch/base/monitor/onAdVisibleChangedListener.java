/*
 * Receives the show and gone events for an ad's root view.
 */
package com.ak.torch.base.monitor;

import android.view.View;

/**
 * 广告根View可见性变化的监听
 */
public interface onAdVisibleChangedListener {
    void onAdRootViewShow(View adRootView);

    void onAdRootViewGone(View adRootView);
}

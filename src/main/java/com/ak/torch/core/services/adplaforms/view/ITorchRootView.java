/*
 * Contract for an ad root container: callers register a visibility listener, may swap the
 * container's content, bind it to an Activity to start visibility and lifecycle tracking, close it
 * to stop tracking, and read the last touch points.
 */
package com.ak.torch.core.services.adplaforms.view;

import android.app.Activity;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ak.torch.base.monitor.onAdVisibleChangedListener;

public interface ITorchRootView {

    /*
     * 设置监听
     * */
    void setShowListener(@NonNull onAdVisibleChangedListener listener);

    /*
     * 重置Root View
     * */
    void replaceRootView(@Nullable ViewGroup setView, boolean isReplaceSplashRoot);

    /*
     * 监听生命周期
     * */
    void bindAd(@NonNull Activity activity);

    /*
     * 关闭广告
     * */
    void closeAd();

    /**
     * Both touch points are non-null by contract, even before any touch has happened.
     */
    @NonNull
    Point getPointDown();

    @NonNull
    Point getPointUp();

    @NonNull
    FrameLayout getView();

}

/*
 * Rewarded-video event callbacks, typed as an IDcListener: reward, video status changes and
 * progress, show, click with touch points, and close.
 */
package com.ak.torch.core.services.adplaforms.listener;

import android.graphics.Point;
import android.support.annotation.Nullable;
import android.view.View;

import com.ak.torch.core.services.adplaforms.base.IDcListener;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 激励视频播放事件
 */
public interface AkRewardListener extends IDcListener {

    /**
     * Tag for int status values; it has no members and is retained in class files only, not at
     * runtime.
     */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    @interface VideoStatus {
    }

    void onReward();

    /**
     * status carries a VideoStatus value, and position is the current playback position.
     */
    void onVideoChanged(@Nullable View view, @VideoStatus int status, int position);

    void updateVideoProgress(int position);

    void onAdShowed(@Nullable View view);

    void onAdClick(@Nullable View view, @Nullable Point clickPoint, @Nullable Point upPoint);

    void onAdClosed();
}

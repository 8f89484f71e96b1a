/*
 * Turns the raw visible and gone transitions of a ViewVisibleMonitor into listener events for one
 * view. A show is reported only after the view has stayed visible for the set duration, while a
 * gone is reported at once and cancels any pending show. Monitor callbacks arrive on the monitor's
 * background thread and are re-posted to mTimeHandler, so the listener runs on the thread that
 * built this object. Create it through builder, then drive it with start, reset, stop and destroy,
 * which delegate to the monitor.
 */
package com.ak.torch.base.monitor;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.ak.torch.base.log.AkLogUtils;

/**
 * Describe : 展示区域
 */
public class ViewVisibleControl {
    private ViewVisibleMonitor mMonitor;
    /**
     * Handler() binds to the looper of the constructing thread, so build must run on a thread that
     * has a Looper.
     */
    Handler mTimeHandler = new Handler();
    Runnable mTimerRunnable;

    private ViewVisibleControl(final View view, final onAdVisibleChangedListener listener, final float area,
                               final long delayMillis, final long showTime) {
        mTimerRunnable = new Runnable() {
            @Override
            public void run() {
                listener.onAdRootViewShow(view);
            }
        };
        mMonitor = ViewVisibleMonitor.create(view, area, delayMillis, new ViewVisibleMonitor.ViewVisibilityCallback() {
            @Override
            public void onShow() {
                AkLogUtils.debug("ViewVisibleControl  :  onShow");
                if (mTimerRunnable != null) {
                    // Removing first restarts the countdown. With showTime 1000, onAdRootViewShow
                    // fires only if no onGone arrives within one second.
                    mTimeHandler.removeCallbacks(mTimerRunnable);
                    mTimeHandler.postDelayed(mTimerRunnable, showTime);
                }
            }

            @Override
            public void onGone() {
                AkLogUtils.debug("ViewVisibleControl  :  onGone");
                if (mTimerRunnable != null) {
                    mTimeHandler.removeCallbacks(mTimerRunnable);
                    mTimeHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdRootViewGone(view);
                        }
                    });
                }
            }
        });
    }

    public void start() {
        if (mMonitor != null) {
            mMonitor.start();
        }
    }

    public void reset() {
        if (mMonitor != null) {
            mMonitor.reset();
        }
    }

    public void stop() {
        if (mMonitor != null) {
            mMonitor.stop();
        }
    }

    /**
     * Cancels a pending show. The monitor is then nulled, so later start, reset and stop calls do
     * nothing.
     */
    public void destroy() {
        mTimeHandler.removeCallbacks(mTimerRunnable);
        if (mMonitor != null) {
            mMonitor.destroy();
            mMonitor = null;
        }
    }

    public static Builder builder(@NonNull View view) {
        return new Builder(view);
    }

    public static class Builder {
        private View view;
        private onAdVisibleChangedListener listener;
        /**
         * Defaults: more than half of the view visible, held for 1000 ms, checked every
         * ViewVisibleMonitor.DELAY_MILLIS.
         */
        private float area = 0.5f;
        private long duration = 1000;
        private long delayMillis = ViewVisibleMonitor.DELAY_MILLIS;

        public Builder(@NonNull View view) {
            this.view = view;
        }

        public Builder setAdShowListener(@NonNull onAdVisibleChangedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setArea(float area) {
            this.area = area;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setDelayMillis(long delayMillis) {
            this.delayMillis = delayMillis;
            return this;
        }

        public ViewVisibleControl build() {
            // A no-op listener lets the runnables call it without null checks.
            if (listener == null) {
                listener = new onAdVisibleChangedListener() {
                    @Override
                    public void onAdRootViewShow(View view) {
                    }

                    @Override
                    public void onAdRootViewGone(View view) {
                    }
                };
            }
            return new ViewVisibleControl(view, listener, area, delayMillis, duration);
        }
    }
}

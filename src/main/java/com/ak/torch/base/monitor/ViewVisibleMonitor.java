/*
 * Polls one view's visibility on a shared background thread and reports changes as onShow or
 * onGone. start posts a HandlerRunnable, which runs checkVisibility and reposts itself every
 * mDelayMillis. A view counts as visible when it and its ancestors are VISIBLE, more than mArea of
 * its measured area is on screen, and its window is visible under a DecorView root.
 * checkCanCallback remembers the last reported state, so callbacks fire only on transitions.
 * reset, stop and destroy cancel the poll and post their change to the same thread, after any
 * queued check.
 */
package com.ak.torch.base.monitor;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * This is a View visibility monitoring tool
 * 广告曝光监测工具
 */
public class ViewVisibleMonitor {
    public static final long DELAY_MILLIS = 500;//500ms
    /**
     * One thread and handler shared by every monitor in the process. The static block starts the
     * thread before mHandler takes its looper.
     */
    private static HandlerThread mHandlerThread = new HandlerThread("ViewVisibleMonitor");

    static {
        mHandlerThread.start();
    }

    private static Handler mHandler = new Handler(mHandlerThread.getLooper());

    private long mDelayMillis = DELAY_MILLIS;
    View mView;
    ViewVisibilityCallback mCallback;
    private float mArea;
    //是否显示
    private boolean mVisibility = false;
    /**
     * The same instance is posted and removed each time, so removeCallbacks(mRunnable) cancels the
     * whole polling loop.
     */
    private Runnable mRunnable;

    private static class HandlerRunnable implements Runnable {

        /**
         * Weak, so a queued poll does not keep an abandoned monitor alive; once it is collected,
         * the loop ends.
         */
        private WeakReference<ViewVisibleMonitor> mReference;

        private HandlerRunnable(ViewVisibleMonitor visibleMonitor) {
            this.mReference = new WeakReference<>(visibleMonitor);
        }

        @Override
        public void run() {
            if (mReference == null) {
                return;
            }
            ViewVisibleMonitor monitor = mReference.get();
            if (monitor == null) {
                return;
            }
            // Errors are caught so that one failing check does not end polling; the repost below
            // runs regardless.
            try {
                monitor.checkVisibility();
            } catch (Throwable e) {
            }
            try {
                mHandler.postDelayed(monitor.mRunnable, monitor.mDelayMillis);
            } catch (Throwable e) {
            }
        }
    }

    private ViewVisibleMonitor(View view, float area, long delayMillis, ViewVisibilityCallback callback) {
        mView = view;
        mDelayMillis = delayMillis;
        mCallback = callback;
        mArea = area;
        mRunnable = new HandlerRunnable(this);
    }

    public static ViewVisibleMonitor create(View view, float area, ViewVisibilityCallback callback) {
        return create(view, area, DELAY_MILLIS, callback);
    }

    public static ViewVisibleMonitor create(View view, float area, long delayMillis, ViewVisibilityCallback callback) {
        return new ViewVisibleMonitor(view, area, delayMillis, callback);
    }

    /**
     * Removing before posting keeps at most one pending poll, so calling start twice does not
     * double the rate.
     */
    public void start() {
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(mRunnable);
    }

    /**
     * Forgets the last state without a callback, so the next visible check fires onShow again.
     */
    public void reset() {
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mVisibility = false;
            }
        });
    }

    /**
     * Ends polling and reports onGone only if the last reported state was shown.
     */
    public void stop() {
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                checkCanCallback(false, mCallback);
            }
        });
    }

    /**
     * Once this runs, checkVisibility returns at once, so a later start polls without effect.
     */
    public void destroy() {
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mView = null;
                mCallback = null;
            }
        });
    }

    private void checkVisibility() {
        if (mView == null) {
            return;
        }
        //基本判断
        if (!checkNormal(mView)) {
            checkCanCallback(false, mCallback);
            return;
        }

        //位置判断
        if (!checkLocation(mView)) {
            checkCanCallback(false, mCallback);
            return;
        }

        //判断是否已添加到当前窗口
        boolean visibile = checkAttachedToWindow(mView);
        checkCanCallback(visibile, mCallback);
    }

    /**
     * mVisibility changes only when a callback is present, and only after it returns. With a null
     * callback, the stored state stays as it was.
     */
    final void checkCanCallback(boolean visibility, ViewVisibilityCallback callback) {
        if (callback == null) {
            return;
        }
        //状态未变化时不回调
        if (visibility == mVisibility) {
            return;
        }
        if (visibility) {
            callback.onShow();
        } else {
            callback.onGone();
        }
        mVisibility = visibility;
    }

    /**
     * 判断View及其所有父View是否可见
     */
    private boolean checkNormal(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        View current = view;
        // Climbs until the parent is not a ViewGroup, which is the top of the hierarchy or a
        // detached view.
        while (current.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) current.getParent();
            if (parent.getVisibility() != View.VISIBLE) {
                return false;
            }
            current = parent;
        }
        return true;
    }

    /**
     * 判断view是否有被遮挡 也是从xml的顶部去查看
     */
    private boolean checkCover(View view) {
        //自身rect
        Rect maxRect = new Rect();
        if (!view.getGlobalVisibleRect(maxRect)) {
            return true;
        }

        //实际view的面积
        int width = maxRect.width();
        int height = maxRect.height();
        int area = view.getMeasuredWidth() * view.getMeasuredHeight();
        //如果当前view的显示的面积小于实际面积的mArea比例 认为已经被遮盖
        if (width * height < area * mArea) {
            return true;
        }

        View current = view;
        while (current.getParent() instanceof ViewGroup) {
            //判断当前View的parent是否被遮挡 or 隐藏
            ViewGroup parent = (ViewGroup) current.getParent();
            if (parent.getVisibility() != View.VISIBLE) {
                return true;
            }

            int indexView = indexOfViewInParent(current, parent);
            // 被盖住  已经被遮挡
            for (int index = indexView + 1; index < parent.getChildCount(); index++) {
                View lastView = parent.getChildAt(index);
                if (lastView.getVisibility() != View.VISIBLE) {
                    continue;
                }
                Rect rect = new Rect();
                if (lastView.getGlobalVisibleRect(rect) && rect.intersect(maxRect)) {
                    int bootom = rect.bottom;
                    int top = rect.top;
                    int right = rect.right;
                    int left = rect.left;
                    //取maxRect和当前View的交集区域面积
                    if (rect.left < maxRect.left) {
                        left = maxRect.left;
                    }
                    if (rect.top < maxRect.top) {
                        top = maxRect.top;
                    }
                    if (rect.right > maxRect.right) {
                        right = maxRect.right;
                    }
                    if (rect.bottom > maxRect.bottom) {
                        bootom = maxRect.bottom;
                    }
                    int last = (bootom - top) * (right - left);
                    int lastArea = maxRect.width() * maxRect.height();
                    //兄弟View遮挡面积超过可视区域的 (1 - mArea) 比例
                    if (last > lastArea * (1 - mArea)) {
                        return true;
                    }
                }
            }
            current = parent;
        }
        return false;
    }

    /**
     * 返回View在Parent中的顺序
     */
    private Integer indexOfViewInParent(View view, ViewGroup parent) {
        int index;
        for (index = 0; index < parent.getChildCount(); index++) {
            View child = parent.getChildAt(index);
            if (child == view) {
                break;
            }
        }
        return index;
    }

    /**
     * 判断可视区域面积是否超过实际面积的mArea比例
     */
    private boolean checkLocation(View view) {
        Rect rect = new Rect();
        // getLocalVisibleRect returns false when no part of the view is visible.
        boolean visible = view.getLocalVisibleRect(rect);
        if (!visible) {
            return false;
        }
        int width = rect.width();
        int height = rect.height();
        // Example: measured 200×100 is 20000 px. With mArea 0.5 the visible rect must exceed 10000
        // px, so exactly half visible counts as not visible.
        int area = view.getMeasuredWidth() * view.getMeasuredHeight();
        //如果当前view的显示的面积不大于实际面积的mArea比例 认为已经被遮盖
        return width * height > area * mArea;
    }

    /**
     * 判断当前Activity是否已显示
     */
    private boolean checkAttachedToWindow(View view) {
        String decroViewClassName = "DecorView";
        View root = view.getRootView();
        // Compared by simple class name. The view counts as shown only when its root has that name
        // and its window is visible.
        boolean isDecorView = decroViewClassName.equals(root.getClass().getSimpleName());
        boolean isWindowVisible = view.getWindowVisibility() == View.VISIBLE;
        return isDecorView && isWindowVisible;
    }

    public interface ViewVisibilityCallback {
        void onShow();

        void onGone();
    }
}

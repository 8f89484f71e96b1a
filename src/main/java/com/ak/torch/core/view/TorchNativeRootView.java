/*
 * Wraps an ad's native views in a FrameLayout that records touches, reports when the ad becomes
 * visible, and follows the host Activity's lifecycle. dispatchTouchEvent captures touch-down and
 * touch-up points, and the getters fall back to (-999, -999). A ViewVisibleControl raises show and
 * gone events, which are forwarded to the listener from setShowListener. bindAd restarts
 * visibility tracking and registers once for stop, resume and destroy, which pause, resume and
 * release the control. On first use, replaceRootView moves the original children into an inner
 * RelativeLayout and snapshots that tree; it can then place the tree inside a caller-supplied
 * container while removing views that were not in the snapshot.
 */
package com.ak.torch.core.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ak.torch.base.lifecycle.ActivityLifecycleManager;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.monitor.ViewVisibleControl;
import com.ak.torch.base.monitor.onAdVisibleChangedListener;
import com.ak.torch.core.services.adplaforms.view.ITorchRootView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TorchNativeRootView extends FrameLayout implements
        ActivityLifecycleManager.LifecycleChangedCallback, onAdVisibleChangedListener, ITorchRootView {

    /**
     * Last touch positions in this view's own coordinates, truncated to int; null until the first
     * touch.
     */
    private Point pointDown;
    private Point pointUp;
    //可见控制
    private ViewVisibleControl viewVisibleControl;
    /**
     * Guards startLifecycle so repeated bindAd calls register lifecycle callbacks only once.
     */
    private final AtomicBoolean isCreateLifecycle = new AtomicBoolean(false);
    /**
     * Inner RelativeLayout that holds the original children; it is created lazily by init() on the
     * first replaceRootView.
     */
    private ViewGroup mNativeViewGroup;
    /**
     * Snapshot of this view and every descendant, taken right after wrapping; pureView treats any
     * view not found here by identity as foreign.
     */
    private final List<View> mNativeViews = new ArrayList<>();
    /**
     * Ensures the wrap-and-snapshot step in init() runs only once per instance.
     */
    private final AtomicBoolean isInitViewGroupAtomic = new AtomicBoolean(false);
    private onAdVisibleChangedListener mShowListener;

    public TorchNativeRootView(Context context) {
        super(context);
        init(context);
    }

    public TorchNativeRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TorchNativeRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Built in every constructor, so it is non-null until the destroy lifecycle event nulls
        // it; it reports back through onAdRootViewShow and onAdRootViewGone.
        viewVisibleControl = ViewVisibleControl.builder(this)
                .setAdShowListener(this)
                .setDuration(500)   //可见500毫秒后触发show
                .build();
    }


    /**
     * Moves all current children into a new RelativeLayout and adds that layout as the only child.
     * It then records the whole tree (this view, the wrapper and every descendant) into
     * mNativeViews.
     */
    private void init() {
        if (isInitViewGroupAtomic.compareAndSet(false, true)) {
            mNativeViewGroup = new RelativeLayout(getContext());
            moveNativeView(mNativeViewGroup);
            addView(mNativeViewGroup, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            checkNativeViews(TorchNativeRootView.this);
        }
    }

    private void moveNativeView(ViewGroup mNativeViewGroup) {
        // childCount is read once, and index 0 is taken on each pass because removing a child
        // shifts the rest down. For children [A, B], the first pass moves A and the second moves
        // B, which keeps their order.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View mView = getChildAt(0);
            if (mView != null) {
                removeView(mView);
                mNativeViewGroup.addView(mView);
            }
        }
    }

    private void checkNativeViews(View view) {
        // Pre-order: each view is added before its children; entries are later compared by
        // identity, not by equals.
        mNativeViews.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0, count = ((ViewGroup) view).getChildCount(); i < count; i++) {
                checkNativeViews(((ViewGroup) view).getChildAt(i));
            }
        }
    }


    /*
     * 监听生命周期
     * */
    private void startLifecycle(Activity activity) {
        // compareAndSet lets only the first call register, even if bindAd runs again.
        if (isCreateLifecycle.compareAndSet(false, true)) {
            ActivityLifecycleManager.registerCallback(activity, this,
                    ActivityLifecycleManager.LifecycleState.LIFECYCLE_STOP,
                    ActivityLifecycleManager.LifecycleState.LIFECYCLE_RESUME,
                    ActivityLifecycleManager.LifecycleState.LIFECYCLE_DESTROY);
        }
    }


    /*
     * 替换root_view
     * */
    @Override
    public void replaceRootView(@Nullable ViewGroup setView, boolean isReplaceSplashRoot) {
        // Must run first so mNativeViewGroup exists and the snapshot is taken before anything is
        // removed.
        init();
        // Skips the rebuild when the current first child has the same class as setView, such as a
        // repeat call with the same container type; a null setView never takes this shortcut.
        if (getChildCount() > 0 &&
                setView != null &&
                getChildAt(0).getClass().getName().equals(setView.getClass().getName())) {
            return;
        }
        // Passes a copy because isHasView removes each matched entry, so mNativeViews itself stays
        // whole for later calls.
        pureView(new ArrayList<>(mNativeViews), this);
        //将mNativeViewGroup从父容器中移除
        ViewParent viewParent = mNativeViewGroup.getParent();
        // The wrapper must be detached first, because a view can have only one parent and adding
        // it elsewhere would throw IllegalStateException.
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(mNativeViewGroup);
        }
        //将mNativeViewGroup添加到需要替换的view组中，并替换当前root的子节点
        ViewGroup viewGroup = mNativeViewGroup;
        // With setView, the wrapper becomes setView's child and setView becomes this view's only
        // child; with null, the wrapper itself is re-added directly.
        if (setView != null) {
            setView.addView(mNativeViewGroup, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            viewGroup = setView;
        }
        // Clears anything pureView left behind, such as a container from an earlier call, before
        // the new child is added.
        removeAllViews();
        addView(viewGroup, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /*
     *
     * 递归的方式清理view结构
     *
     * 目前采用排除法，根据系统顶层的容器，从下至上扫描每一个view。根据自定义的view的顺序建立一个list，然后移除属于自定义list以外的view
     *
     * 递归执行
     *
     * */
    private void pureView(List<View> mOriginView, View mView) {
        // Leaf views are kept or dropped by their parent's loop, so only containers need work
        // here.
        if (!(mView instanceof ViewGroup)) {
            return;
        }
        //单层移除
        List<View> viewRemoves = new ArrayList<>();
        // Recursion runs before each child's own check, so nested foreign views are cleaned
        // bottom-up, and removals are deferred so the index loop stays valid.
        for (int i = 0, count = ((ViewGroup) mView).getChildCount(); i < count; i++) {
            View mChildView = ((ViewGroup) mView).getChildAt(i);
            //查看下一容器 或者 子节点
            pureView(mOriginView, mChildView);
            if (!isHasView(mOriginView, mChildView)) {
                viewRemoves.add(mChildView);
            }
        }
        for (View view : viewRemoves) {
            // A foreign container is unwrapped: its children are appended to mView before it is
            // removed, so snapshot views inside it survive. For example, if an earlier setView S
            // holds the wrapper W, S is not in the snapshot, so W moves up into this view and S is
            // dropped.
            if (view instanceof ViewGroup) {
                ViewGroup rootView = (ViewGroup) view;
                while (rootView.getChildCount() > 0) {
                    View childView = rootView.getChildAt(0);
                    rootView.removeView(childView);
                    ((ViewGroup) mView).addView(childView);
                }
            }
            ((ViewGroup) mView).removeView(view);
        }
    }

    /*
     * 判断是否需要过滤View
     * */
    private boolean isHasView(List<View> mOriginView, View mView) {
        // Returns false for a null list or view. A hit removes the entry from the caller's list,
        // so the same view cannot match twice in one pass; the loop runs over a copy so that
        // removal is allowed.
        boolean isHas = false;
        if (mOriginView == null || mView == null) {
            return false;
        }
        List<View> viewList = new ArrayList<>(mOriginView);
        for (View originView : viewList) {
            if (originView == mView) {
                isHas = true;
                mOriginView.remove(originView);
                break;
            }
        }
        return isHas;
    }

    @Override
    public void setShowListener(@NonNull onAdVisibleChangedListener listener) {
        this.mShowListener = listener;
    }

    /*
     * 开启可见监听、生命周期监听
     * */
    @Override
    public void bindAd(@NonNull Activity activity) {
        // reset followed by start restarts visibility tracking for a new show; this is skipped
        // once destroy has nulled the control.
        if (viewVisibleControl != null) {
            viewVisibleControl.reset();
            viewVisibleControl.start();
        }
        startLifecycle(activity);
    }

    /*
     * 关闭
     * */
    @Override
    public void closeAd() {
        // Only pauses visibility tracking; the lifecycle callback stays registered, so a later
        // resume starts tracking again.
        if (viewVisibleControl != null) {
            viewVisibleControl.stop();
        }
    }

    @NonNull
    @Override
    public Point getPointDown() {
        // If no touch-down has been seen, returns a cached (-999, -999) so callers always get a
        // Point; the next real touch replaces it.
        if (pointDown == null) {
            pointDown = new Point(-999, -999);
        }
        return pointDown;
    }

    @NonNull
    @Override
    public Point getPointUp() {
        // Uses the same sentinel rule as getPointDown.
        if (pointUp == null) {
            pointUp = new Point(-999, -999);
        }
        return pointUp;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction() is compared whole, so secondary-pointer down and up events, whose values
        // carry pointer-index bits, do not match; only primary down and up are recorded.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            pointDown = new Point((int) ev.getX(), (int) ev.getY());
            AkLogUtils.debug("TorchNativeRootView dispatchTouchEvent down: "
                    + " x:" + ev.getX() + "   y:" + ev.getY());
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            pointUp = new Point((int) ev.getX(), (int) ev.getY());
            AkLogUtils.debug("TorchNativeRootView dispatchTouchEvent up: "
                    + " x:" + ev.getX() + "   y:" + ev.getY());
        }
        // Always delegates after recording, so children receive touch events as usual.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAdRootViewShow(View view) {
        // Visibility events that arrive before setShowListener is called are dropped.
        if (mShowListener != null) {
            mShowListener.onAdRootViewShow(view);
        }
    }

    @Override
    public void onAdRootViewGone(View view) {
        if (mShowListener != null) {
            mShowListener.onAdRootViewGone(view);
        }
    }

    /*
     * 生命周期改变时回调
     * */
    @Override
    public void onLifecycleChanged(Activity activity, ActivityLifecycleManager.LifecycleState state) {
        // Resume restarts tracking and stop pauses it. Destroy releases the control and nulls it,
        // so later bindAd, closeAd and lifecycle calls skip it.
        switch (state) {
            case LIFECYCLE_RESUME:
                if (viewVisibleControl != null) {
                    viewVisibleControl.start();
                }
                break;
            case LIFECYCLE_STOP:
                if (viewVisibleControl != null) {
                    viewVisibleControl.stop();
                }
                break;
            case LIFECYCLE_DESTROY:
                // Any throwable from teardown is swallowed so that handling the destroy event
                // never throws back into the lifecycle dispatcher.
                try {
                    if (viewVisibleControl != null) {
                        viewVisibleControl.destroy();
                        viewVisibleControl = null;
                    }
                } catch (Throwable ignored) {
                }
                break;
            default:
                break;
        }

    }

    @NonNull
    @Override
    public FrameLayout getView() {
        return this;
    }
}

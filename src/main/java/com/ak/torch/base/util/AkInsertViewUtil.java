/*
 * Moves views in and out of a wrapper inside a container, and strips views that other ad
 * integrations left in a content view. insertRootToContentView moves every child of the container
 * into the wrapper and then adds the wrapper to the container; removeRootFromContentView does the
 * reverse. removeOtherSdkInsertView uses the latter to unwrap foreign wrappers found at index 0,
 * then removes matching leftover children on the main thread.
 */
package com.ak.torch.base.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.context.ApplicationHelper;
import com.ak.torch.base.log.AkLogUtils;

import java.util.ArrayList;
import java.util.List;

public class AkInsertViewUtil {

    /**
     * The wrapper must not already have a parent, since Android's addView throws
     * IllegalStateException for a view that is already attached.
     */
    public static void insertRootToContentView(ViewGroup container, ViewGroup removeView) {
        if (container == null || removeView == null) {
            return;
        }

        if (container.getChildCount() != 0) {
            int count = container.getChildCount();
            // Always taking index 0 keeps the original order: with children A, B, C, A is moved
            // first and lands first in the wrapper.
            for (int i = 0; i < count; i++) {
                //第一个要删除
                View view = container.getChildAt(0);
                if (view != null) {
                    container.removeView(view);
                    removeView.addView(view);
                }
            }
        }
        /*
            放入父容器中
         */
        container.addView(removeView);
    }

    public static void removeRootFromContentView(ViewGroup container, ViewGroup removeView) {
        if (container == null || removeView == null) {
            return;
        }
        AkLogUtils.debug("removeRootFromContentView:" + removeView.getClass().getSimpleName());
        // Returns without moving anything when the wrapper is not a direct child, so a second call
        // for the same wrapper does nothing.
        if (container.indexOfChild(removeView) >= 0) {
            container.removeView(removeView);
        } else {
            AkLogUtils.debug("rootView not in contentView");
            return;
        }
        if (removeView.getChildCount() != 0) {
            int count = removeView.getChildCount();
            // Moves each child back in its order, appended after any views the container already
            // holds.
            for (int i = 0; i < count; i++) {
                //第一个要删除
                View view = removeView.getChildAt(0);
                if (view != null) {
                    removeView.removeView(view);
                    container.addView(view);
                }
            }
        }
    }

    public static void removeGdtLogoView(FrameLayout removeView) {
        if (removeView == null) {
            return;
        }
        if (removeView.getChildCount() != 0) {
            int count = removeView.getChildCount();
            // Walks backward so that removing a child does not shift the positions still to be
            // visited.
            for (int i = count - 1; i >= 0; i--) {
                View view = removeView.getChildAt(i);
                if (view != null && view.getLayoutParams() instanceof GdtSdkLogoLayoutParams) {
                    removeView.removeView(view);
                    AkLogUtils.debug("remove gdt sdk semi logo");
                }
            }
        }
    }

    /**
     * The checks run in order and each one rereads child 0, so after one wrapper is unwrapped, the
     * next check sees the view that has become first.
     */
    public static void removeOtherSdkInsertView(final ViewGroup contentView, int platformId) {
        if (platformId != SDKConfig.PL_AK) {
            View akInsertView = contentView.getChildAt(0);
            if (akInsertView != null && akInsertView.getClass().getName().equals("com.qihoo.ak.view.AkRootView")) {
                removeRootFromContentView(contentView, (ViewGroup) akInsertView);
            }
        }
        if (platformId != SDKConfig.PL_GDT_SDK) {
            View nativeAdContainer = contentView.getChildAt(0);
            if (nativeAdContainer != null && nativeAdContainer.getClass().getName().equals("com.qq.e.ads.nativ.widget.NativeAdContainer")) {
                removeRootFromContentView(contentView, (ViewGroup) nativeAdContainer);
            }
            View gdtStubView = contentView.getChildAt(0);
            if (gdtStubView != null && gdtStubView.getClass().getName().equals("com.ak.torch.core.view.GdtStubView")) {
                removeRootFromContentView(contentView, (ViewGroup) gdtStubView);
            }
        }

        // Matches are collected first and removed later, because removing inside the loop would
        // change getChildCount and the indexes being walked.
        List<View> removeView = new ArrayList<>();
        for (int i = 0; i < contentView.getChildCount(); i++) {
            View view = contentView.getChildAt(i);
            String viewName = view.getClass().getName();
            if (platformId != SDKConfig.PL_CSJ_SDK) {
                if (viewName.equals("com.bytedance.sdk.openadsdk.core.EmptyView")) {
                    removeView.add(view);
                }
            }
            if (viewName.equals("com.ak.torch.plcsjsdk.CoverView")) {
                removeView.add(view);
            }
        }
        if (removeView.size() > 0) {
            for (final View v : removeView) {
                // Each removal is posted separately to the main thread, so the views are still
                // attached when this method returns.
                ApplicationHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        contentView.removeView(v);
                        AkLogUtils.debug("removeOtherSdkInsertView:" + v.getClass().getName());
                    }
                });
            }
        }
    }

    /**
     * A marker type: removeGdtLogoView removes exactly the children whose layout params are of
     * this class; the size given is 0 by 0.
     */
    public static class GdtSdkLogoLayoutParams extends FrameLayout.LayoutParams {


        public GdtSdkLogoLayoutParams() {
            super(0, 0);
        }
    }
}

/*
 * Builds and loads the banner view once the init task has run, using the activity, width, refresh
 * interval and request info stored on the requester. With no live activity it reports a failure to
 * the request listener and builds nothing.
 */
package com.ak.torch.plgdtsdk.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ak.torch.base.threadpool.task.Task;
import com.ak.torch.base.threadpool.task.TaskCallable;
import com.qq.e.ads.banner2.UnifiedBannerView;

final class BannerViewCreator implements TaskCallable<Object, Object> {
    private BannerAdRequester requester;

    BannerViewCreator(BannerAdRequester requester) {
        this.requester = requester;
    }

    @Override
    public final Object then(Task<Object> task) {
        Activity activity = requester.activityRef.get();
        if (null == activity) {
            requester.requestListener.onRequestFailed(51000000, "横幅广告 activity 不能为空");
            return null;
        }
        // The requester is the SDK listener, so load results arrive at its onADReceive and onNoAD.
        // bannerView is assigned before loadAD because onADReceive wraps that field in the
        // adapter.
        requester.bannerView = new UnifiedBannerView(activity, requester.reqInfo.getAdSourceInfo().getAdSourceSpaceId(), requester);
        // The width comes from setAdWidth, and the height wraps the content.
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(requester.adWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        requester.bannerView.setLayoutParams(p);
        requester.bannerView.setRefresh(requester.refreshTime);
        requester.bannerView.loadAD();
        return null;
    }
}

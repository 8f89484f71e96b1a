/*
 * Creates the NativeExpressAD2 loader once ExpressInitTask has run, sets its size, muted
 * always-auto-play video and default download confirmation policy, and starts the load. Results
 * reach ExpressAdRequester through its AdLoadListener methods. adSize is read directly, so
 * setExpressAdSize must have been called.
 */
package com.ak.torch.plgdtsdk.express;

import com.ak.torch.base.context.ApplicationHelper;
import com.ak.torch.base.threadpool.task.Task;
import com.ak.torch.base.threadpool.task.TaskCallable;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.VideoOption2;

/**
 * 广点通信息流渲染广告  加载 ExpressView
 */
final class ExpressViewLoader implements TaskCallable<Void, Object> {
    private ExpressAdRequester requester;

    ExpressViewLoader(ExpressAdRequester requester) {
        this.requester = requester;
    }

    @Override
    public final Object then(Task<Void> task) {
        // When the size has a pixel height of 0, -2 is passed in place of a height. Otherwise the
        // dp height is used. Example: 0 px sends -2, while 250 px sends the size's dp height.
        int height = requester.adSize.getHeightPx() == 0 ? -2 : requester.adSize.getHeightDp();
        String slotId = requester.reqInfo.getAdSourceInfo().getAdSourceSpaceId();
        requester.expressAd = new NativeExpressAD2(ApplicationHelper.getAppContext(), slotId, requester);
        requester.expressAd.setAdSize(requester.adSize.getWidthDp(), height);

        VideoOption2 videoOption = new VideoOption2.Builder()
                .setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.ALWAYS)
                .setAutoPlayMuted(true)
                .build();
        requester.expressAd.setVideoOption2(videoOption);
        requester.expressAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        // The number of ads requested comes from reqInfo.getAdNum, called with 3.
        requester.expressAd.loadAd(requester.reqInfo.getAdNum(3));
        return null;
    }
}

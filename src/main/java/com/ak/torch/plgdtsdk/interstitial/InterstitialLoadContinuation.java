/*
 * Second step of an interstitial request, run after InterstitialInitCallable: it builds the GDT
 * interstitial from the requester's Activity and ad source space id, then starts loading.
 */
package com.ak.torch.plgdtsdk.interstitial;

import android.app.Activity;

import com.ak.torch.base.threadpool.task.Task;
import com.ak.torch.base.threadpool.task.TaskCallable;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

final class InterstitialLoadContinuation implements TaskCallable<Void, Object> {
    private GdtInterstitialRequesterService requester;

    InterstitialLoadContinuation(GdtInterstitialRequesterService requester) {
        this.requester = requester;
    }

    @Override
    public Object then(Task<Void> task) {
        // The interstitial is shown over an Activity, so none means no request.
        Activity activity = requester.activityRef.get();
        if (null == activity) {
            requester.requestListener.onRequestFailed(51000000, "插屏广告 activity 不能为空");
            return null;
        }
        // The requester is GDT's listener and also keeps the ad object, so onADReceive can wrap it
        // once the asynchronous load answers.
        requester.interstitialAD = new UnifiedInterstitialAD(activity, requester.reqInfo.getAdSourceInfo().getAdSourceSpaceId(), requester);
        requester.interstitialAD.loadAD();
        return null;
    }
}

/*
 * Continuation that runs after InitTask finishes. It checks initialisation again. If the SDK is
 * ready, it builds a KsScene from the placement id and starts the reward video load, with the
 * requester as load callback. Otherwise, or if any step throws, it reports failure through
 * notifyFailed.
 */
package com.ak.torch.plkssdk.reward;

import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.threadpool.task.Task;
import com.ak.torch.base.threadpool.task.TaskCallable;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;

final class RewardLoadContinuation implements TaskCallable<Void, Object> {
    private KsRewardRequesterService requester;

    RewardLoadContinuation(KsRewardRequesterService requester) {
        this.requester = requester;
    }

    @Override
    public Object then(Task<Void> task) {
        // Initialisation can still have failed inside InitTask, so the state is checked here
        // rather than assumed.
        if (requester.isAdSourceInit()) {
            try {
                // A null or non-numeric plSpaceId throws here. The exception is caught below and
                // its message becomes the failure message.
                long adId = Long.parseLong(requester.reqInfo.getPlSpace().plSpaceId);
                KsScene scene = new KsScene.Builder(adId).build();
                KsAdSDK.getLoadManager().loadRewardVideoAd(scene, requester);
            } catch (Exception e) {
                AkLogUtils.debug("ks sdk loadRewardVideoAd error : " + e.getLocalizedMessage());
                requester.notifyFailed(ErrorCode.FUN_KS_AD_FAILED, e.getLocalizedMessage());
            }
        } else {
            // No load is attempted when the SDK did not initialise.
            requester.notifyFailed(ErrorCode.FUN_KS_AD_FAILED, "快手SDK init failed");
        }
        return null;
    }
}

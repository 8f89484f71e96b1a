/*
 * Second step of a reward request, run after initialization. It creates a new loader for each
 * request, passes it the requester's cache listener, request info and request listener, then
 * starts the load; the result of the previous task is ignored.
 */
package com.ak.torch.plgdtsdk.reward;

import com.ak.torch.base.threadpool.task.Task;
import com.ak.torch.base.threadpool.task.TaskCallable;

final class RewardLoadContinuation implements TaskCallable<Void, Object> {
    private GdtRewardRequesterService requester;

    RewardLoadContinuation(GdtRewardRequesterService requester) {
        this.requester = requester;
    }

    @Override
    public Object then(Task<Void> task) {
        RewardAdLoader gdtRewardAdLoader = new GdtRewardAdLoader();
        gdtRewardAdLoader.setCacheListener(requester.cacheListener);
        gdtRewardAdLoader.initRequest(requester.reqInfo, requester.requestListener);
        gdtRewardAdLoader.loadAd();
        return null;
    }
}

/*
 * Callable that the reward requester's request runs on the UI thread. It initialises the ad source
 * only when it is not initialised yet, so repeated requests skip initialisation.
 */
package com.ak.torch.plkssdk.reward;

import java.util.concurrent.Callable;

final class InitTask implements Callable {
    private KsRewardRequesterService requester;

    InitTask(KsRewardRequesterService requester) {
        this.requester = requester;
    }

    @Override
    public Object call() {
        if (!requester.isAdSourceInit()) {
            requester.initAdSource();
        }
        return null;
    }
}

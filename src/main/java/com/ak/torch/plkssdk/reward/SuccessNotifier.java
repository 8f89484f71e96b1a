/*
 * Callable used when the load result arrives on the main thread. It reports the stored adapter as
 * a success, then signals the cache listener, keeping that order.
 */
package com.ak.torch.plkssdk.reward;

import java.util.concurrent.Callable;

final class SuccessNotifier implements Callable {
    private KsRewardRequesterService requester;

    SuccessNotifier(KsRewardRequesterService requester) {
        this.requester = requester;
    }

    @Override
    public Object call() {
        requester.requestListener.onRequestSuccess(requester.rewardAdapter);
        requester.rewardAdapter.notifyCached();
        return null;
    }
}

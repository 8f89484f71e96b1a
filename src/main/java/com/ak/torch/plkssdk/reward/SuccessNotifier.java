package com.ak.torch.plkssdk.reward;

import java.util.concurrent.Callable;

/**
 * Delivers success off the main thread. It reads rewardAdapter at call time, so the field must be
 * set before this is scheduled.
 */
final class SuccessNotifier implements Callable {
    private KsRewardRequesterService adapter;

    SuccessNotifier(KsRewardRequesterService adapter) {
        this.adapter = adapter;
    }

    @Override
    public Object call() {
        adapter.requestListener.onRequestSuccess(adapter.rewardAdapter);
        adapter.rewardAdapter.notifyCached();
        return null;
    }
}

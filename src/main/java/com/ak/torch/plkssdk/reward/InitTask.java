package com.ak.torch.plkssdk.reward;

import java.util.concurrent.Callable;

/**
 * Scheduled on the UI thread. It initialises the ad source only if it is not yet initialised, so
 * repeated requests skip init.
 */
final class InitTask implements Callable {
    private KsRewardRequesterService adapter;

    InitTask(KsRewardRequesterService adapter) {
        this.adapter = adapter;
    }

    @Override
    public Object call() {
        if (!adapter.isAdSourceInit()) {
            adapter.initAdSource();
        }
        return null;
    }
}

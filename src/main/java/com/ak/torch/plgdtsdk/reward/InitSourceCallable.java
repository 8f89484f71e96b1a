/*
 * First step of a reward request: initializes the ad source only when the requester reports it is
 * not yet initialized, and returns null because the next step ignores the result.
 */
package com.ak.torch.plgdtsdk.reward;

import java.util.concurrent.Callable;

final class InitSourceCallable implements Callable {
    private GdtRewardRequesterService requester;

    InitSourceCallable(GdtRewardRequesterService requester) {
        this.requester = requester;
    }

    @Override
    public Object call() {
        if(!requester.isAdSourceInit()){
            requester.initAdSource();
        }
        return null;
    }
}

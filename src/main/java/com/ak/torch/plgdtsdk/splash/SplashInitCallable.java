/*
 * First step of a splash request: initializes the ad source only when the requester reports it is
 * not yet initialized, and returns null because the next step ignores the result.
 */
package com.ak.torch.plgdtsdk.splash;

import java.util.concurrent.Callable;

final class SplashInitCallable implements Callable {
    private GdtSplashRequesterService requester;

    SplashInitCallable(GdtSplashRequesterService requester) {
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

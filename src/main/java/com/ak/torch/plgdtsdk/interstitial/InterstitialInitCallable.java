/*
 * Runs on the UI thread as the first step of an interstitial request: it initialises the
 * requester's ad source unless already done, and yields null.
 */
package com.ak.torch.plgdtsdk.interstitial;

import java.util.concurrent.Callable;

final class InterstitialInitCallable implements Callable {
    private GdtInterstitialRequesterService requester;

    InterstitialInitCallable(GdtInterstitialRequesterService requester) {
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

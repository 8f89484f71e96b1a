/*
 * A callable that passes a stored ad error's code and message to the requester's listener. The
 * requester runs it in the background when a no-ad result arrives on the main thread.
 */
package com.ak.torch.plgdtsdk.plgdtMore;

import com.qq.e.comm.util.AdError;

import java.util.concurrent.Callable;

final class FailureCallbackTask implements Callable {

    private GdtUnifiedRequester requester;
    private AdError adError;

    FailureCallbackTask(GdtUnifiedRequester requester, AdError adError) {
        this.requester = requester;
        this.adError = adError;
    }

    @Override
    public Object call() {
        requester.requestListener.onRequestFailed(adError.getErrorCode(), adError.getErrorMsg());
        return null;
    }
}

/*
 * A callable that hands the built adapter list to the requester's listener, so success is reported
 * off the main thread when loading finished there.
 */
package com.ak.torch.plgdtsdk.plgdtMore;

import java.util.List;
import java.util.concurrent.Callable;

final class SuccessCallbackTask implements Callable {

    private GdtUnifiedRequester requester;
    private List adapterList;

    SuccessCallbackTask(GdtUnifiedRequester requester, List adapterList) {
        this.requester = requester;
        this.adapterList = adapterList;
    }

    @Override
    public Object call() {
        requester.requestListener.onRequestSuccess(adapterList);
        return null;
    }
}

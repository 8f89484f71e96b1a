/*
 * A callable run on the UI thread before each load; it initializes the requester's ad source only
 * if that has not already been done.
 */
package com.ak.torch.plgdtsdk.plgdtMore;

import java.util.concurrent.Callable;

final class InitAdSourceTask implements Callable {

    private GdtUnifiedRequester requester;

    InitAdSourceTask(GdtUnifiedRequester requester) {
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

/*
 * Runs ad-source initialisation for ExpressAdRequester if isAdSourceInit reports false, ahead of
 * ExpressViewLoader. It returns null.
 */
package com.ak.torch.plgdtsdk.express;

import java.util.concurrent.Callable;

final class ExpressInitTask implements Callable {
    private ExpressAdRequester requester;

    ExpressInitTask(ExpressAdRequester requester) {
        this.requester = requester;
    }

    @Override
    public final Object call() {
        if (!requester.isAdSourceInit()) {
            requester.initAdSource();
        }
        return null;
    }
}

/*
 * Initialises the ad source only if isAdSourceInit reports false. Its null result is ignored by
 * the chained BannerViewCreator.
 */
package com.ak.torch.plgdtsdk.banner;

import java.util.concurrent.Callable;

final class BannerInitTask implements Callable<Object> {
    private BannerAdRequester requester;

    BannerInitTask(BannerAdRequester requester) {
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

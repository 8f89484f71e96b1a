/*
 * Adds caching results to the load callbacks: either the cached ad, or a Torch code and message.
 */
package com.ak.torch.core.services.adplaforms.listener;

import android.support.annotation.NonNull;

public interface TorchAdRewardLoaderListener<T> extends TorchAdLoaderListener<T> {

    void onAdCached(@NonNull T ad);

    void onAdCachedFailed(int torchCode, @NonNull String msg);
}

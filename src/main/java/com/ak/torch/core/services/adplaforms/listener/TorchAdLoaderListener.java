/*
 * Load result: a failure code and message, or the loaded ad.
 */
package com.ak.torch.core.services.adplaforms.listener;

public interface TorchAdLoaderListener<T> {
    void onAdLoadFailed(int code, String msg);
    void onAdLoadSuccess(T ad);
}

/*
 * Callbacks that run() invokes on the pool thread, not the caller's thread, to report each retry
 * and the final result. The request object is passed in so one listener can serve several
 * requests.
 */
package com.ak.torch.base.net;

public interface AkOnRequestListener {

    void OnRequestListenerSuccess(AkHttpBase o, int code, byte[] data);

    /**
     * retryRequestCount is the attempt index starting at 1. allRequestCount is the configured
     * retry count, not the total number of attempts.
     */
    void OnRequestListenerRetry(AkHttpBase o, int retryRequestCount,
                                int allRequestCount);

    void OnRequestListenerFailed(AkHttpBase o, int code);

    void OnRequestListenerException(AkHttpBase o, Throwable e, String error);

}

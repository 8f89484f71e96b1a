/*
 * Result listener for tracking uploads: success and retry callbacks are ignored, while failure
 * codes and exception messages go to the dev log only, with no retry or report back to the caller.
 */
package com.ak.torch.report;

import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.net.AkHttpBase;
import com.ak.torch.base.net.AkOnRequestListener;

/**
 * 埋点上报结果：只记录失败，不关心返回内容
 */
final class RequestFailureListener implements AkOnRequestListener {

    @Override
    public void OnRequestListenerSuccess(AkHttpBase o, int code, byte[] data) {
    }

    @Override
    public void OnRequestListenerRetry(AkHttpBase o, int retryRequestCount, int allRequestCount) {
    }

    @Override
    public void OnRequestListenerFailed(AkHttpBase o, int code) {
        AkLogUtils.dev("tracking upload failed, code " + code);
    }

    @Override
    public void OnRequestListenerException(AkHttpBase o, Throwable e, String error) {
        // Only the error text is logged; the Throwable itself is not.
        AkLogUtils.dev("tracking upload exception: " + error);
    }
}

/*
 * Callable that delivers one request failure, with its code and message, to the requester's
 * requestListener. notifyFailed schedules it with Task.callInBackground so the callback does not
 * run on the main thread.
 */
package com.ak.torch.plkssdk.reward;

import java.util.concurrent.Callable;

final class FailureNotifier implements Callable {
    private KsRewardRequesterService requester;
    private int code;
    private String message;

    FailureNotifier(KsRewardRequesterService requester, int code, String message) {
        this.requester = requester;
        this.code = code;
        this.message = message;
    }

    @Override
    public Object call() {
        requester.requestListener.onRequestFailed(code, message);
        return null;
    }
}

package com.ak.torch.plkssdk.reward;

import java.util.concurrent.Callable;

/**
 * Delivers failure off the main thread. Code and message are captured at construction, so each
 * failure reports its own values.
 */
final class FailureNotifier implements Callable {
    private KsRewardRequesterService adapter;
    private int code;
    private String message;

    FailureNotifier(KsRewardRequesterService adapter, int code, String message) {
        this.adapter = adapter;
        this.code = code;
        this.message = message;
    }

    @Override
    public Object call() {
        adapter.requestListener.onRequestFailed(code, message);
        return null;
    }
}

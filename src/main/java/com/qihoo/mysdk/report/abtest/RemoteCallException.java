package com.qihoo.mysdk.report.abtest;

/** An error the A/B test provider returned from a call. */
final class RemoteCallException extends RuntimeException {

    RemoteCallException(Throwable cause) {
        super(cause);
    }
}

/*
 * Holds an HTTP status code, body and error body, each read in full; the arrays are stored and
 * returned as given, without copying.
 */
package com.qihoo.report.net;

/** A fully read HTTP response. */
public final class CachedResponse {
    private final int code;
    private final byte[] body;
    private final byte[] errorBody;

    public CachedResponse(int code, byte[] body, byte[] errorBody) {
        this.code = code;
        this.body = body;
        this.errorBody = errorBody;
    }

    public int getCode() {
        return code;
    }

    public byte[] getBody() {
        return body;
    }

    public byte[] getErrorBody() {
        return errorBody;
    }
}

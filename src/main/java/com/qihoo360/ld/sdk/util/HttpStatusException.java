/*
 * Signals a failed HTTP request; it carries the response status code, or -1 when it wraps an
 * underlying cause instead.
 */
package com.qihoo360.ld.sdk.util;

import java.util.Locale;

public final class HttpStatusException extends Exception {

    //http请求失败状态码
    public final int statusCode;

    public HttpStatusException(int statusCode) {
        super(String.format(Locale.getDefault(), "bad statusCode:%d", statusCode));
        this.statusCode = statusCode;
    }

    HttpStatusException(Throwable throwable) {
        super(throwable);
        this.statusCode = -1;
    }
}

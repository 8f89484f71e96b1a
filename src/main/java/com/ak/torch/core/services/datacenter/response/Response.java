/*
 * Immutable operation result built only through static factories. success carries code 0 and an
 * empty message. error(Throwable) keeps the cause with the UNKNOWN code -1 and an empty message.
 * error(code, message) carries caller-supplied values and no throwable.
 */
package com.ak.torch.core.services.datacenter.response;

public final class Response {

    private final boolean isSuccess;
    private final int errCode;
    private final String errMsg;
    private final Throwable throwable;

    /**
     * Private, so every instance comes from one of the three factories.
     */
    private Response(boolean isSuccess, int errCode, String errMsg, Throwable throwable) {
        this.isSuccess = isSuccess;
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.throwable = throwable;
    }


    public static Response success() {
        return new Response(true, 0, "", null);
    }


    public static Response error(Throwable throwable) {
        return new Response(false, ErrorCodeEnum.UNKNOWN.getCode(), "", throwable);
    }

    public static Response error(int code, String message) {
        return new Response(false, code, message, null);
    }


    public final boolean isSuccess() {
        return isSuccess;
    }

    public final int getErrCode() {
        return errCode;
    }

    public final String getErrMsg() {
        return errMsg;
    }

    /**
     * Null for success and for error(code, message); only error(Throwable) sets it.
     */
    public final Throwable getThrowable() {
        return throwable;
    }


}

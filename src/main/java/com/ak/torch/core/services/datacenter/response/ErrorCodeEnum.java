/*
 * Lists error codes with Chinese messages, grouped by range: 10000s for interceptor faults, 20000s
 * for saving and missing context, 30000s for empty key or value, and -1 for unknown.
 */
package com.ak.torch.core.services.datacenter.response;

public enum ErrorCodeEnum {

    UNKNOWN(-1, "未知异常"),
    //interceptor
    NO_INTERCEPTOR_ERROR(10000, "没有找到合适的拦截器"),
    DO_SIZE_ERROR(10001, "事件不能重复执行"),
    LIST_INDEX_ERROR(10002, "拦截器数组下标异常"),

    //data
    SAVE_FAILED(20000, "保存失败"),
    CONTEXT_IS_EMPTY(20001, "上下文环境为空"),

    //param
    KEY_EMPTY(30000, "key 值为空"),
    VALUE_EMPTY(30001, "value 为空");

    private int code;
    private String value;

    ErrorCodeEnum(int code, String value) {
        this.code = code;
        this.value = value;
    }

    public final int getCode() {
        return code;
    }

    public final String getValue() {
        return value;
    }
}

/*
 * Generic result carrier with a payload, a status defaulting to RESULT_OK, a message and a numeric
 * code defaulting to 0.
 */
package com.ak.torch.base.bean;

/**
 * 插件返回到核心或是核心返回到业务方的数据
 */
public class MethodResult<T> {

    public MethodResult() {
    }

    public MethodResult(T obj) {
        this.obj = obj;
    }

     public T obj;
     public Result result = Result.RESULT_OK;
     public String msg;
     public int code;

    public enum Result {
        RESULT_OK,
        RESULT_ERROR
    }
}

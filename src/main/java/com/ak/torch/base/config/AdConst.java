/*
 * Holds the numeric source codes used by event listeners, plus two standalone request and package
 * status ints.
 */
package com.ak.torch.base.config;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * description ：事件监听来源
 */
public class AdConst {

    /**
     * Source retention drops the annotation after compiling; its int members are implicitly public
     * static final, so callers read them as AdConst.EventFrom.Sdk and so on.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventFrom {

        int Sdk = 3;

        int Error = -1;
        /*网络请求*/
        int NetWork = 1;
        /*Notification*/
        int Notification = 2;

        int Notification_Error = 4;

    }

    public static final int REQ_TYPE_ONLINE = 2;

    public static final int PKG_STATUS_NORMAL = 0;
}

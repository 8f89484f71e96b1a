/*
 * Adds a setup step to IAdRequester: init binds the request info and a listener typed to the
 * result T.
 */
package com.ak.torch.core.services.adplaforms.base;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;

/**
 * 作用: 数据请求后再进行处理并返回给调用者
 */
public interface IAdRequesterAndParams<T> extends IAdRequester {

    void init(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<T> loadListener);
}

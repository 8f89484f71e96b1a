package com.ak.torch.core.services.adplaforms.listener;

/**
 * 广告特殊事件回调
 */
public interface TorchCoreSpecialFunListener<T> {

    /**
     * 广告数据接口返回
     */
    void onAdReceive(T t);

    /**
     * 离开应用
     */
    void onLeaveApp(T t);
}

package com.ak.torch.base.event.observer;

public interface AkObserver {
    /**
     * 若observer中包含此sync标志,则调用此方法需要加锁,通知的update方法线程安全
     */
    boolean getSync();

    /**
     * 更新Observer
     *
     * @param akObservable
     * @param obj          传递对象
     */
    void update(AkObservable akObservable, AkObserverObject obj);
}

/*
 * Creates the instance on the first get and caches it; the synchronized get keeps concurrent
 * callers from creating two.
 */
package com.ak.torch.base.util;

/**
 * 懒加载单例
 */
public abstract class Singleton<T> {
    private T mInstance;

    protected abstract T create();

    public final synchronized T get() {
        if (mInstance == null) {
            mInstance = create();
        }
        return mInstance;
    }
}

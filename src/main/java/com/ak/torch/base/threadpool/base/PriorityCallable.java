/*
 * Base for Callables that carry a name and an integer priority, both fixed at construction.
 */
package com.ak.torch.base.threadpool.base;

import java.util.concurrent.Callable;

/**
 * 带名称和优先级的任务
 */
public abstract class PriorityCallable<V> implements Callable<V> {
    protected final String mName;
    protected final int mPriority;

    public PriorityCallable(String name, int priority) {
        mName = name;
        mPriority = priority;
    }
}

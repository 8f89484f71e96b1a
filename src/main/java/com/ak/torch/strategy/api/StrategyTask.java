/*
 * getResult returns nothing, so an implementation must hand over its current result by other
 * means.
 */
package com.ak.torch.strategy.api;

/**
 * 聚合任务约定：超时时交付当前结果
 */
public interface StrategyTask<T> {

    void getResult();
}

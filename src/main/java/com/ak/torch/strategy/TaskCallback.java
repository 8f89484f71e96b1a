/*
 * Receives a loader task's TaskResult, whether success or failure.
 */
package com.ak.torch.strategy;

/**
 * 主模块任务回调
 */
public interface TaskCallback<T> {

    void onResult(TaskResult<T> result);
}

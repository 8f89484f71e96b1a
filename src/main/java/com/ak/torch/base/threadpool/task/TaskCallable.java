/*
 * Continuation callback that receives the finished Task and may return a value or throw.
 */
package com.ak.torch.base.threadpool.task;

/**
 * 任务完成后的后续操作
 */
public interface TaskCallable<TTaskResult, TContinuationResult> {
    TContinuationResult then(Task<TTaskResult> task) throws Exception;
}

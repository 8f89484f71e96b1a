/*
 * Runs a Callable on the UI thread or a shared background pool and lets callers chain
 * continuations that run once it ends. The Callable's return value is discarded; completion only
 * records that the work finished, and an exception is passed to AkLogUtils.debug rather than to
 * the caller. Continuations added before completion run on the completing thread in the order
 * added; those added afterward run at once on the caller's thread. mLock guards mComplete and
 * mContinuations.
 */
package com.ak.torch.base.threadpool.task;

import com.ak.torch.base.log.AkLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在主线程或后台线程执行的任务，完成后在完成它的线程上执行后续操作
 */
public class Task<TResult> {
    /**
     * A cached pool reuses idle threads and starts a new one when none is free, so background
     * calls do not wait behind each other.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private final Object mLock = new Object();
    private boolean mComplete;
    /**
     * Set to null by complete; continueWith checks mComplete under the same lock before touching
     * it.
     */
    private List<Runnable> mContinuations = new ArrayList<>();

    public static <T> Task<T> callonUIThread(Callable<T> callable) {
        return call(callable, AndroidExecutors.uiThread());
    }

    public static <T> Task<T> callInBackground(Callable<T> callable) {
        return call(callable, BACKGROUND);
    }

    private static <T> Task<T> call(final Callable<T> callable, Executor executor) {
        final Task<T> task = new Task<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callable.call();
                    task.complete(null);
                } catch (Exception e) {
                    task.complete(e);
                }
            }
        });
        return task;
    }

    public <R> Task<R> continueWith(final TaskCallable<TResult, R> callable) {
        final Task<R> next = new Task<>();
        Runnable continuation = new Runnable() {
            @Override
            public void run() {
                try {
                    callable.then(Task.this);
                    next.complete(null);
                } catch (Exception e) {
                    next.complete(e);
                }
            }
        };
        // Checking and adding under one lock means a continuation is either queued before complete
        // swaps the list out or sees mComplete and runs right here, outside the lock.
        synchronized (mLock) {
            if (!mComplete) {
                mContinuations.add(continuation);
                return next;
            }
        }
        continuation.run();
        return next;
    }

    private void complete(Exception error) {
        List<Runnable> continuations;
        // The list is taken and cleared under the lock, then run outside it, so other threads
        // calling continueWith are not held up by slow continuations.
        synchronized (mLock) {
            mComplete = true;
            continuations = mContinuations;
            mContinuations = null;
        }
        if (error != null) {
            AkLogUtils.debug(error);
        }
        for (Runnable continuation : continuations) {
            continuation.run();
        }
    }
}

/*
 * Runnable whose run calls the subclass's execute and catches and logs any Throwable, so a failing
 * task never escapes run into its thread or executor.
 */
package com.qihoo360.ld.sdk.util;

// 实际执行的是子类的execute方法
public abstract class SafeRunnable implements Runnable {
    @Override
    public void run() {
        try {
            execute();
        } catch (Throwable e) {
            Logger.logErrorThrowable("execute runnable error.", e);
        }
    }

    protected abstract void execute();
}

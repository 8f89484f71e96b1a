/*
 * Runs a callback while holding a ProcessFileLock on the fixed name LD_SP_LOCK_FILE, so
 * transactions from different threads run one at a time, and from different processes too when
 * fileLockEnabled is true. Exceptions from locking or from the callback are logged and swallowed.
 * Once the lock has been created, it is released and closed in the finally block.
 */
package com.qihoo360.ld.sdk.util;

import android.content.Context;

public final class TransactionRunner {


    public static void runTransaction(Context context, boolean fileLockEnabled, Transaction transaction) {// 进程文件锁
        ProcessFileLock fileLock = null;
        try {
            fileLock = ProcessFileLock.create(context, "LD_SP_LOCK_FILE", fileLockEnabled);
            fileLock.acquire();
            transaction.run();//执行原子操作
        } catch (final Exception e) {
            Logger.logErrorThrowable("enqueueTransaction", e);
        } finally {
            try {
                if (fileLock != null) {
                    // release frees the file lock and returns the permit before close shuts the
                    // channel, so the next waiting thread or process can proceed.
                    fileLock.release();//文件锁释放
                    fileLock.close();//关闭文件锁
                }
            } catch (final Exception ignored) {
            }
        }
    }

    public interface Transaction {
        void run();
    }
}

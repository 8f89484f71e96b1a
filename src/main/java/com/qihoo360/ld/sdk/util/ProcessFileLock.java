/*
 * Provides mutual exclusion on a named lock file in two layers. A one-permit Semaphore per path,
 * shared through a static map by every instance in the process, serializes threads, and an
 * exclusive FileChannel lock on the file serializes processes. The call order is create, then
 * acquire or tryAcquire, then release, then close; release frees the file lock before it returns
 * the permit. When fileLockEnabled is false only the semaphore is used, and each instance opens
 * its own channel even when it shares a path's Semaphore.
 */
package com.qihoo360.ld.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

// 文件锁
// 通过FileChannel实现，同一路径的锁在进程内共享一个信号量
public final class ProcessFileLock implements Closeable {

    /**
     * Set from the first context passed to create and reused afterwards.
     */
    private static String baseDir = "";// 文件基路径

    /**
     * Maps each lock path to its Semaphore. Entries are never removed, and every access happens
     * under the ProcessFileLock class monitor.
     */
    private static HashMap semaphores = new HashMap();

    private String path;

    private Semaphore semaphore;// 信号量
    private RandomAccessFile lockFile = null;// random access file
    private FileChannel lockChannel = null;// file channel
    private FileLock fileLock = null;// 文件锁
    private boolean fileLockEnabled = true;// 进程锁是否可用

    private ProcessFileLock(String path, boolean fileLockEnabled) {
        this.path = path;
        this.fileLockEnabled = fileLockEnabled;// 是否启用进程文件锁
        Logger.logDebug("current process lock is " + this.fileLockEnabled);
        open();
    }

    public static ProcessFileLock create(Context context, String lockFileName, boolean fileLockEnabled) {
        if (TextUtils.isEmpty(baseDir)) {
            baseDir = context.getFilesDir().getPath() + File.separator + "";
            IoUtils.ensureDirectory(baseDir);
        }
        // The name gets a .lock suffix, e.g. LD_SP_LOCK_FILE becomes LD_SP_LOCK_FILE.lock under
        // the files directory.
        return open(baseDir + File.separator + lockFileName + ".lock", fileLockEnabled);
    }

    private static synchronized ProcessFileLock open(String path, boolean fileLockEnabled) {
        return new ProcessFileLock(path, fileLockEnabled);
    }

    private void open() {
        synchronized (ProcessFileLock.class) {// the lock open(String, boolean) takes
            // The Semaphore is shared only when the path strings are equal.
            if (semaphores.containsKey(path)) {
                semaphore = (Semaphore) semaphores.get(path);
            } else {
                semaphore = new Semaphore(1);//共享信号量个数
                semaphores.put(path, semaphore);
            }
        }
        if (!fileLockEnabled) {//若不允许文件锁
            return;
        }
        // Failures while creating or opening the file are swallowed and leave lockChannel null;
        // the acquire methods call open again in that case.
        try {
            File file = new File(path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (final Throwable ignored) {
                }
            }
            lockFile = new RandomAccessFile(path, "rw");
            lockChannel = lockFile.getChannel();
        } catch (Throwable e) {
        }
    }

    public final boolean tryAcquire() {
        try {
            // This blocks until the permit is free, so tryAcquire waits on the semaphore and only
            // fails fast on the file lock; an InterruptedException is rethrown unchecked.
            semaphore.acquire();// 信号量acquire,返回之后说明信号量未用，获得令牌信号量-1
        } catch (final Exception e) {
            throw sneakyThrow(e);
        }
        if (!fileLockEnabled) {
            return true;
        }
        if (lockChannel == null) open();// 如果channel null, 则重新打开
        try {
            // On a false result the permit is still held, so the caller must still call release to
            // give it back.
            if (lockChannel == null) return false;
            // tryLock returns null while another process holds the lock; an overlapping lock
            // already held in this process throws OverlappingFileLockException, which is caught
            // here and reported as false.
            fileLock = lockChannel.tryLock();// 尝试锁住文件
        } catch (final Throwable e) {
            return false;
        }
        return fileLock != null;
    }

    //获取文件锁,包括进程锁和线程锁
    public final void acquire() {
        try {
            semaphore.acquire();// 信号量acquire,返回之后说明信号量未用，获得令牌信号量-1
        } catch (final Exception e) {
            throw sneakyThrow(e);
        }
        if (!fileLockEnabled) {
            return;
        }
        synchronized (semaphore) {
            if (lockChannel == null) {
                open();// 如果channel null, 则重新打开
            }
            try {
                if (lockChannel == null) throw new IOException("cannot open lock file " + path);// as in tryAcquire; the permit stays for release()
                // lock() blocks for as long as another process holds the file lock.
                fileLock = lockChannel.lock();// 阻塞直到获取到文件锁
            } catch (final IOException e) {
                throw sneakyThrow(e);
            }
        }
    }

    public final void release() {
        synchronized (semaphore) {
            if (fileLockEnabled && fileLock != null) {// file lock first, so the next permit holder can take it
                try {
                    fileLock.release();// release the file lock
                    fileLock = null;
                } catch (final Throwable e) {
                }
            }
            // Returning the permit only when none are free keeps a second release without an
            // acquire from raising the count above one.
            if (semaphore.availablePermits() == 0)//如果信号量可用数量为0,即之前可能获取令牌加锁成功过了
                semaphore.release();//信号量released,availablePermits可用数量++
        }
    }

    @Override
    public final synchronized void close() {
        if (!fileLockEnabled) {
            return;
        }
        if (lockChannel != null) {
            try {
                lockChannel.close();// close file channel
                lockChannel = null;
            } catch (final Throwable e) {
            }
        }
        if (lockFile != null) {
            try {
                lockFile.close();// close lock file,应该最后才关闭file
                lockFile = null;
            } catch (final Throwable e) {
            }

        }
    }

    @Override
    protected final void finalize() {
        try {
            // super.finalize runs first, then close; any throwable is rethrown unchecked.
            super.finalize();
            close();//自动关闭closeable
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // 不声明受检异常直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

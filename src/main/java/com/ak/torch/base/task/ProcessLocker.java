/*
 * Takes a non-blocking exclusive lock on a file, so only one process holds it at a time; lock
 * opens the file and channel and keeps them open while the lock is held, and unlock releases the
 * lock and closes both.
 */
package com.ak.torch.base.task;

import com.ak.torch.base.io.AkRecyleUtils;

import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * 跨进程文件锁
 */
class ProcessLocker {
    private final String mPath;
    private RandomAccessFile mFile;
    private FileChannel mChannel;
    private FileLock mLock;

    ProcessLocker(String lockFilePath) {
        mPath = lockFilePath;
    }

    boolean lock() {
        try {
            mFile = new RandomAccessFile(mPath, "rw");
            mChannel = mFile.getChannel();
            // tryLock returns null at once when another process holds the lock, and throws when
            // this process already holds an overlapping one; either way lock returns false.
            mLock = mChannel.tryLock();
        } catch (Exception e) {
            mLock = null;
        }
        if (mLock == null) {
            // On failure the file and channel are closed here, so nothing stays open.
            AkRecyleUtils.close(mChannel, mFile);
            return false;
        }
        return true;
    }

    void unlock() {
        try {
            if (mLock != null) {
                mLock.release();
            }
        } catch (Exception ignored) {
        }
        AkRecyleUtils.close(mChannel, mFile);
        mLock = null;
    }
}

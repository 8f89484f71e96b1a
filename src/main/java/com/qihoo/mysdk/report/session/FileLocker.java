/*
 * Serializes access to a named resource across threads and processes. A Semaphore per lock path,
 * shared through a static map, orders threads in this process, and a FileChannel lock on a ".lock"
 * file keeps other processes out. Callers get an instance from getLocker or forPath, call lock()
 * or tryLock(), then unlock(), and use close() to drop the file handles. When ReportConfig flag 4
 * is set, no file is opened and only the in-process permit is taken.
 */
package com.qihoo.mysdk.report.session;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.report.ReportConfig;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

public final class FileLocker implements Closeable {
    private String lockPath;
    private RandomAccessFile lockFile = null;
    private FileChannel lockChannel = null;
    private FileLock fileLock = null;
    private Semaphore threadLock;
    /**
     * False when ReportConfig flag 4 is set; lock and tryLock then take only the semaphore permit
     * and skip the file.
     */
    private boolean enabled = true;
    /**
     * Built once per process from the first Context and app key, so later calls reuse that
     * directory whatever app key they pass.
     */
    private static String lockDir="";
    /**
     * Maps lock path to Semaphore, and entries are never removed, so every instance created for
     * the same path shares one permit.
     */
    private static HashMap semaphores = new HashMap();

    private FileLocker(String lockPath){
        this.lockPath = lockPath;
        this.enabled = !ReportConfig.checkFlag(4);
        init();
    }

    /**
     * Gives filesDir/appKey/dcsdk/lockName.lock, for example ".../files/KEY/dcsdk/session.lock"
     * for lockName "session"; an empty app key becomes DEFAULT_APPKEY.
     */
    public static String getLockPath(Context ctx, String lockName){
        String appKey = ReportUtil.getAppKey(ctx);
        if(TextUtils.isEmpty(appKey)){
            appKey = "DEFAULT_APPKEY";
        }
        if (TextUtils.isEmpty(lockDir)) {
            lockDir = ctx.getFilesDir().getPath() + File.separator+appKey+File.separator+"dcsdk";
            PathUtils.ensureDir(lockDir);
        }
        return lockDir + File.separator + lockName +".lock";
    }

    /**
     * Each call builds a new instance, but it shares the path's semaphore with earlier instances.
     */
    public static FileLocker getLocker(Context ctx, String lockName){
        return forPath(getLockPath(ctx, lockName));
    }

    /**
     * Runs from the constructor and again from lock or tryLock while the channel is null; open
     * errors are only logged and leave lockChannel null.
     */
    private void init(){
        // one semaphore per lock path, shared by all lockers in this process
        synchronized (FileLocker.class) {
            if(semaphores.containsKey(this.lockPath)){
                this.threadLock = (Semaphore) semaphores.get(this.lockPath);
            } else {
                this.threadLock = new Semaphore(1);
                semaphores.put(this.lockPath, this.threadLock);
            }
        }

        if(!this.enabled){
            return;
        }

        try{
            // Parent directories and the file are created first so RandomAccessFile in "rw" mode
            // can open the path.
            File lockFile = new File(this.lockPath);
            if(!lockFile.getParentFile().exists()){
                lockFile.getParentFile().mkdirs();
            }

            if(!lockFile.exists()){
                try{
                    lockFile.createNewFile();
                }catch (Throwable e){
                    ReportUtil.logError("FL","",e);
                }
            }

            this.lockFile = new RandomAccessFile(this.lockPath,"rw");
            this.lockChannel = this.lockFile.getChannel();
        }catch (Throwable e){
            ReportUtil.logError("FL","",e);
        }
    }

    public void unlock(){
        synchronized(this.threadLock){
            // The file lock goes first, so a thread that gets the permit next can take it.
            if(this.enabled && this.fileLock!=null){
                ReportUtil.log("FL", "unlock");
                try{
                    this.fileLock.release();
                    this.fileLock = null;
                }catch (Throwable e){
                }
            }
            // Releasing only when no permit is free keeps the count at one or below, even if
            // unlock is called twice or without a prior lock.
            if(this.threadLock.availablePermits()==0){
                this.threadLock.release();
            }
        }
    }

    @Override
    public synchronized void close(){
        // Closing the channel also releases any FileLock taken through it, but the semaphore
        // permit is untouched, so unlock() must come first or other threads stay blocked.
        if(!this.enabled){
            return;
        }
        if(this.lockChannel!=null){
            ReportUtil.log("FL", "close");
            try{
                this.lockChannel.close();
                this.lockChannel = null;
            }catch (Throwable e){
            }
        }
        if(this.lockFile!=null){
            try{
                this.lockFile.close();
                this.lockFile = null;
            }catch (Throwable e){
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Closes the handles when an instance is collected without close().
        close();
    }

    /**
     * Blocks on the permit first and then in FileChannel.lock until no other process holds the
     * file; holding threadLock's monitor keeps unlock() on another instance of the same path from
     * running in between.
     */
    public void lock() throws Exception {
        try{
            this.threadLock.acquire();
            if(!this.enabled){
                return;
            }
            synchronized(this.threadLock){
                ReportUtil.log("FL", "lock");
                if(this.lockChannel==null){
                    init();
                }
                // As in tryLock; the permit stays held for unlock().
                if(this.lockChannel==null){
                    throw new IOException("cannot open lock file " + this.lockPath);
                }
                this.fileLock = this.lockChannel.lock();
            }
        }catch (Exception e){
            throw e;
        }
    }

    /**
     * Locks FileLocker.class, the same monitor init() takes; the reentry is allowed because Java
     * monitors are reentrant.
     */
    public static synchronized FileLocker forPath(String lockPath){
        return new FileLocker(lockPath);
    }

    /**
     * Only the file lock is non-blocking, since acquiring the permit can still wait; returns false
     * when another process holds the file or the attempt throws, and true without any file when
     * disabled.
     */
    public boolean tryLock() throws Exception {
        try{
            this.threadLock.acquire();
            if(!this.enabled){
                return true;
            }

            ReportUtil.log("FL", "tryLock");
            if(this.lockChannel==null){
                init();
            }
        }catch (Exception e){
            throw e;
        }
        try{
            if(this.lockChannel==null){
                return false;
            }
            this.fileLock = this.lockChannel.tryLock();
            if(this.fileLock!=null){
                return true;
            }else{
                return false;
            }
        }catch (Throwable e){
            return false;
        }
    }
}

/*
 * AkTask whose work runs at most once per block milliseconds, guarded by a ProcessLocker on a
 * companion "_locker" file. Each tick takes the lock and reads the last run time, stored as a
 * millisecond string in the name file. It calls singleRun only when more than block ms have
 * passed, saving the new time first. getPath joins getDir and name directly.
 */
package com.ak.torch.base.task;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ak.torch.base.io.AkFileUtils;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.util.AkTimeUtils;

import java.io.File;

public abstract class SingleProcessInvokeTask extends AkTask {

  /**
   * Minimum gap in milliseconds between two runs.
   */
  private long block;// ms
  private String name;
  /**
   * When true, every locked entry counts as due and only refreshes the stored time, so block is
   * not applied.
   */
  private boolean reset;
  private File file;
  private File lock_file;

  public SingleProcessInvokeTask(@NonNull String name, long block) {
    this(name, block, false);
  }

  public SingleProcessInvokeTask(@NonNull String name, long block, boolean reset) {
    this.name = name;
    this.block = block;
    this.reset = reset;

    // getDir is called below during construction, before subclass field initializers run, so it
    // must not depend on them.
    if (TextUtils.isEmpty(name)) return;

    try {
      file = new File(getPath());
      AkFileUtils.createFileIfNecessary(file);
      lock_file = new File(getPath() + "_locker");
      AkFileUtils.createFileIfNecessary(lock_file);
    } catch (Throwable e) {
    }

  }

  @Override protected void hookRun() {
    if (isOverTime()) {
      AkLogUtils.debug("singleRun OverTime True:" + name);
      singleRun();
    } else {
      AkLogUtils.debug("singleRun OverTime False:" + name);
    }
  }

  private String getPath() {
    return getDir() + name;
  }

  protected synchronized boolean isOverTime() {
    // Without a lock file (empty name or failed creation) the lock can't be taken, so no run.
    if (lock_file == null) return false;
    ProcessLocker locker = new ProcessLocker(lock_file.getPath());
    boolean isOverTime = false;
    // 仅在成功加锁后才解锁
    boolean locked = false;
    try {
      locked = locker.lock();
      if (locked) {
        long now = AkTimeUtils.getCurrentTimeMillis();
        if (reset) {//标记上一次执行时间，每次进入加锁就刷新时间
          AkFileUtils.writeStringToFile(file, String.valueOf(now));
          isOverTime = true;
        } else {
          String line = AkFileUtils.readStringFromFile(file);
          //超过上一次block之间，这次执行
          if (!TextUtils.isEmpty(line) && TextUtils.isDigitsOnly(line) && now - Long.parseLong(line) > block) {
            isOverTime = true;
            AkFileUtils.writeStringToFile(file, String.valueOf(now));
          }
          //如果上一次为空或不是时间戳（如写入中断），则本次执行，刷新而不++，一种文件被清空后保护现象
          if (TextUtils.isEmpty(line) || !TextUtils.isDigitsOnly(line)) {
            isOverTime = true;
            AkFileUtils.writeStringToFile(file, String.valueOf(now));
          }
        }
      }
    } catch (Throwable e) {
      // Errors are logged and the flag so far is returned; in the timed path the flag is set
      // before the write, so a failed write still lets the task run.
      AkLogUtils.dev(e);
    } finally {
      if (locked) {
        locker.unlock();
      }
    }
    return isOverTime;
  }

  public boolean cleanTiemLock() {
    try {
      // Removes only the stored last-run time; the lock file is kept.
      return AkFileUtils.delete(file);
    } catch (Throwable e) {
      AkLogUtils.dev(e);
    }
    return false;
  }

  protected abstract void singleRun();

  /**
   * Directory prefix, joined to name with no separator added.
   */
  protected abstract String getDir();

}

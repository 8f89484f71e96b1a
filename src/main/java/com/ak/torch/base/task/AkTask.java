/*
 * Base for jobs scheduled by AkTaskService. It holds a random id plus delay, interval and count
 * settings, which the service reads only when the task is registered, so setters must be called
 * before register. run() counts executions and unregisters the task when it is done, then
 * delegates the work to hookRun. The defaults give a one-shot task with no delay.
 */
package com.ak.torch.base.task;

import com.ak.torch.base.util.AkDeviceUtils;

/**
 * 定时任务基类
 */
public abstract class AkTask implements Runnable {

  protected String mTaskId;

  /**
   * Number of runs wanted: 1 means a single scheduled run, and 0 or less means repeat until
   * unregistered.
   */
  protected int mCount;

  //执行次数计数
  private int mRunCount = 0;

  protected long mIntervalTime;
  protected long mDelayTime;

  public long getDelayTime() {
    return mDelayTime;
  }

  public String getTaskId() {
    return mTaskId;
  }

  public long getIntervalTime() {
    return mIntervalTime;
  }

  public int getCount() {
    return mCount;
  }

  public void setIntervalTime(long intervalTime) {
    this.mIntervalTime = intervalTime;
  }

  public void setDelayTime(long delayTime) {
    this.mDelayTime = delayTime;
  }

  public void setCount(int count) {
    this.mCount = count;
  }

  public int getRunCount() {
    return mRunCount;
  }

  {
    mTaskId = AkDeviceUtils.randomUUID();
    //实例初始化的时候默认为0，不重复
    mIntervalTime = 0;
    //默认不重复执行的
    mCount = 1;
    mDelayTime = 0;
  }

  @Override
  public void run() {
    if (mCount > 0) {
      // Example: with count 3 at a fixed rate, ticks 1 to 3 call hookRun; the fourth tick sees 4 >
      // 3, cancels the schedule and resets the counter to 0 without running.
      mRunCount++;
      if (mRunCount > mCount) {
        AkTaskService.getInstance().unregister(this);
        mRunCount = 0;
        return;
      }
    }
    hookRun();
    // A one-shot task is removed from the service's map right after its single run.
    if (mCount == 1) {
      AkTaskService.getInstance().unregister(this);
    }
  }

  /**
   * Subclass work, called on an executor thread.
   */
  protected abstract void hookRun();

}

/*
 * Process-wide scheduler for AkTask objects, backed by a four-thread ScheduledThreadPoolExecutor
 * and a map from task id to its ScheduledFuture. register schedules once when the count is 1 and
 * at a fixed rate otherwise. unregister cancels and forgets a future. destroy cancels everything,
 * shuts the executor down and clears the singleton, so the next getInstance builds a fresh
 * service.
 */
package com.ak.torch.base.task;

import com.ak.torch.base.io.AkRecyleUtils;
import com.ak.torch.base.log.AkLogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AkTaskService {

  /**
   * volatile so the double-checked locking in getInstance publishes a fully built instance.
   */
  private static volatile AkTaskService mInstance;

  private ScheduledThreadPoolExecutor mScheduledThreadPoolExecutor;
  private ConcurrentHashMap<String, ScheduledFuture<?>> mConcurrentHashMap;

  /**
   * 调用此方法进行初始化
   */
  public static AkTaskService getInstance() {
    if (mInstance == null) {
      synchronized (AkTaskService.class) {
        if (mInstance == null) {
          mInstance = new AkTaskService();
        }
      }
    }
    return mInstance;
  }

  private AkTaskService() {
    try {
      //初始化
      mScheduledThreadPoolExecutor =
          new ScheduledThreadPoolExecutor(4);
    } catch (Throwable e) {
      // If creation fails, the field stays null and getExecutor builds the executor on first use.
      AkLogUtils.dev(e);
    }
    //初始化哈希容器
    mConcurrentHashMap = new ConcurrentHashMap<String, ScheduledFuture<?>>(8);
  }

  public void destroy() {
    for (Map.Entry<String, ScheduledFuture<?>> entry : mConcurrentHashMap.entrySet()) {
      ScheduledFuture<?> scheduledFuture = entry.getValue();
      // cancel(true) also interrupts a task that is mid-run.
      scheduledFuture.cancel(true);
    }

    AkRecyleUtils.clear(mConcurrentHashMap);

    try {
      getExecutor().shutdown();
    } catch (Throwable ignored) {
    }
    mInstance = null;

  }

  /**
   * 任务注册 。
   */
  public void register(AkTask akTask) {
    if (akTask == null) {
      return;
    }
    try {
      // Fixed-rate scheduling needs a positive interval; with the default 0,
      // ScheduledThreadPoolExecutor throws IllegalArgumentException, which is only logged, so the
      // task never runs.
      ScheduledFuture<?> future =
          akTask.getCount() == 1 ? getExecutor().schedule(akTask, akTask.getDelayTime(),
                  TimeUnit.MILLISECONDS) : getExecutor().scheduleAtFixedRate(akTask,
                  akTask.getDelayTime(), akTask.getIntervalTime(), TimeUnit.MILLISECONDS);

      //讲任务放入到缓存
      mConcurrentHashMap.put(akTask.getTaskId(), future);
    } catch (Throwable throwable) {
      AkLogUtils.dev(throwable);
    }
  }

  private ScheduledThreadPoolExecutor getExecutor() {
    if (mScheduledThreadPoolExecutor == null) {
      mScheduledThreadPoolExecutor =
          new ScheduledThreadPoolExecutor(4);
    }
    return mScheduledThreadPoolExecutor;
  }

  /**
   * 任务移除，并且需要停止任务的。
   */
  public void unregister(AkTask akTask) {
    if (akTask == null) {
      return;
    }
    // Unknown ids are ignored, so unregistering twice, or a task never registered, does nothing.
    if (!mConcurrentHashMap.containsKey(akTask.getTaskId())) {
      return;
    }
    ScheduledFuture<?> future = mConcurrentHashMap.get(akTask.getTaskId());
    future.cancel(true);

    mConcurrentHashMap.remove(akTask.getTaskId());
  }
}

/*
 * Performs one increment of a stored per-appKey counter: it reads the current value, starting from
 * 0 when the counter is absent, writes back that value plus one, and only logs on failure.
 * AbTestUtils.recordDailyEvent queues it on its single-thread executor.
 */
package com.qihoo.mysdk.report.abtest;

import android.content.Context;

import com.qihoo.report.InitTask;

final class BuriedCountTask extends InitTask {
    final Context context;
    final String appKey;
    final String key;
    final long defaultCount;

    BuriedCountTask(Context context, String appKey, String key) {
        super(true);
        this.context = context;
        this.appKey = appKey;
        this.key = key;
        defaultCount = 0L;
    }

    @Override
    public void doWork() {
        try {
            long count = ABTestSpUtil.getLong(context, appKey, key , defaultCount);
            ABTestSpUtil.putValue(context, appKey, key, Long.valueOf(count + 1L));
        } catch (Throwable throwable) {
            AbTestLog.logException("dailyEventBuriedCount", throwable);
        }
    }
}

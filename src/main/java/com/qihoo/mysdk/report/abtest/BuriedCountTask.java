package com.qihoo.mysdk.report.abtest;

import android.content.Context;

import com.qihoo.report.InitTask;

final class BuriedCountTask extends InitTask {
    final Context context;
    final String appKey;
    final String key;
    final long defaultCount;

    BuriedCountTask(Context c, String ak, String k) {
        super(true);
        context = c;
        appKey = ak;
        key = k;
        defaultCount = 0L;
    }

    @Override
    public void doWork() {
        try {
            long dk = ABTestSpUtil.getLong(context, appKey, key , defaultCount);
            ABTestSpUtil.putValue(context, appKey, key, Long.valueOf(dk + 1L));
        } catch (Throwable throwable) {
            AbTestLog.logException("dailyEventBuriedCount", throwable);
        }
    }
}

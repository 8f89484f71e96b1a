/*
 * Base Runnable for SDK background work: subclasses supply doWork, and run optionally waits for an
 * app key first, logging any Throwable instead of letting it escape.
 */
package com.qihoo.report;

import android.text.TextUtils;

import com.qihoo.mysdk.report.session.ReportUtil;
import com.qihoo.mysdk.report.session.GlobalConfig;

public abstract class InitTask implements Runnable {
    private boolean waitForAppKey;
    
    public InitTask(boolean waitForAppKey) {
        this.waitForAppKey = waitForAppKey;
    }
    
    @Override
    public void run() {
        try {
            // 最多等待5秒，直到appkey可用
            if (waitForAppKey && TextUtils.isEmpty(ReportUtil.getAppKey(GlobalConfig.getAppContext()))) {
                long time = System.currentTimeMillis();
                // Polls every 500 ms for at most about 5 s, roughly ten sleeps, then calls doWork
                // even if the key is still empty.
                while (System.currentTimeMillis() - time < 5000 && TextUtils.isEmpty(ReportUtil.getAppKey(GlobalConfig.getAppContext()))) {
                    Thread.sleep(500);
                }
            }
            doWork();
        } catch (Throwable t) {
            ReportUtil.logError("InitTask", "doWork", t);
        }
    }
    
    public abstract void doWork();
}

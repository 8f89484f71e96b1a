/*
 * Runs one activation pass while holding the file lock "appActive", and skips the pass if another
 * holder has it. It records the first-call time, then sends the retain event if due. Next it sends
 * the first activation, or, once activation has succeeded, a resend with IMEI to ac1Url.
 */
package com.qihoo.upload;

import com.qihoo.mysdk.report.session.FileLocker;
import com.qihoo.mysdk.report.session.GlobalConfig;
import com.qihoo.mysdk.report.session.ReportUtil;
import com.qihoo.report.InitTask;

final class AppActiveTask extends InitTask {

    AppActiveTask() {
        super(false);
    }

    @Override
    public final void doWork() {
        FileLocker locker = null;
        try {
            locker = FileLocker.getLocker(AppActiveManager.appContext, "appActive");
            // A failed tryLock means another pass holds the lock, so this one returns instead of
            // waiting.
            if (!locker.tryLock()) {
                ReportUtil.logDebug("AppActiveManager", "app active is uploading  ");
                return;
            }

            // Must come before checkRetainPeriod, which counts days from this stored time.
            AppActiveManager.recordFirstCallTime();

            // Retain errors are caught here so the activation step still runs.
            try {
                boolean inRetainPeriod = AppActiveManager.checkRetainPeriod();
                if (inRetainPeriod) {
                    AppActiveManager.uploadRetain();
                }
            } catch (Throwable th) {
                ReportUtil.logError("AppActiveManager", "uploadReatin", th);
            }

            if (AppActiveManager.canUploadAppActive()) {
                AppActiveManager.uploadActiveWithDeviceId();
            } else {
                // Reached also in manual or safe mode or offline, which checkPeriodWithImei checks
                // again and answers false.
                boolean needImeiUpload = AppActiveManager.checkPeriodWithImei();
                if (needImeiUpload) {
                    if (AppActiveManager.canReadDeviceId()) {
                        AppActiveManager.uploadImeiActiveLog(GlobalConfig.ac1Url);
                    } else {
                        ReportUtil.logDebug("AppActiveManager", "app active is not have ReadPhonePermissions");
                    }
                }
            }
        } catch (Throwable th) {
            ReportUtil.logError("AppActiveManager", "doWork", th);
        } finally {
            // Runs on every exit, including the early return when tryLock fails.
            if (locker != null) {
                locker.unlock();
                locker.close();
            }
        }
    }
}

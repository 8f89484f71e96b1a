package com.qihoo.report.agent.network;

import android.content.Context;

import com.qihoo.mysdk.report.session.GlobalConfig;
import com.qihoo.mysdk.report.session.ReportUtil;
import com.qihoo.report.core.task.TaskExecutor;

/** "SDK alive" ping to the update URL. */
public final class SurvivalFeedback {

    public static void send(final Context context) {
        TaskExecutor.getInstance(context).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // a ping sent before GlobalConfig.init has appended the app key adds it itself
                    ReportUtil.httpRequest(GlobalConfig.updateUrlWithKey(context), "GET", null, "UTF-8");
                } catch (Throwable e) {
                    ReportUtil.logError("SurvivalFeedback", "send", e);
                }
            }
        });
    }
}

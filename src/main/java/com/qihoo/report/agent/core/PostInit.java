package com.qihoo.report.agent.core;

import android.content.Context;

import com.qihoo.mysdk.report.session.ReportUtil;
import com.qihoo.report.agent.store.DataStore;

/** Last init step: sends what earlier runs left in the store. */
public final class PostInit {

    public static void run(Context context) {
        if (!DataStore.isEmpty(context) && ReportUtil.isNetworkAvailable(context)) {
            ReportUtil.upload(context, false);
        }
    }
}

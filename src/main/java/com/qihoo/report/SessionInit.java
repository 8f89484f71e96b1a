package com.qihoo.report;

import android.content.Context;

import com.qihoo.mysdk.report.session.DeviceMetrics;
import com.qihoo.mysdk.report.session.SessionManager;

/** Starts the session and records the SDK's first start on this device. */
final class SessionInit {

    static void start(Context context) {
        SessionManager.update(context, StatAgent.sessionStart);
        if (!DeviceMetrics.isRecorded(context, DeviceMetrics.Key.StartDate.name())) {
            DeviceMetrics.markDate(context, DeviceMetrics.Key.StartDate.name());
        }
    }
}

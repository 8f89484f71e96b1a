package com.qihoo.report.agent.core;

import android.content.Context;

import com.qihoo.mysdk.report.session.Prefs;

/** Counts the events the cloud control list marks for tracking, until the next control update. */
public final class EventControl {

    public static void track(Context context, String eventId) {
        Prefs.put(context, "EC_Flag", Prefs.getLong(context, "EC_Flag", 0L) + 1);
    }
}

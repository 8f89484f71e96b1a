package com.qihoo.mysdk.report.session;

import android.content.Context;

import java.util.UUID;

/**
 * The current session. A gap of more than GlobalConfig.getContinueSessionMillis since the last
 * update starts a new one.
 */
public final class SessionManager {

    private static String session;
    private static long lastUpdate;

    public static synchronized void update(Context context, long sessionStart) {
        long now = System.currentTimeMillis();
        if (session == null || now - lastUpdate > GlobalConfig.getContinueSessionMillis(context)) {
            session = UUID.randomUUID().toString();
        }
        lastUpdate = now;
    }

    public static synchronized String getSession(Context context) {
        if (session == null) {
            update(context, 0);
        }
        return session;
    }
}

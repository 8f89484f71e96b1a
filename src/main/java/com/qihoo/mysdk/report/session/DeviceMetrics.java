package com.qihoo.mysdk.report.session;

import android.content.Context;

/** Times of the SDK's milestones on this device, kept in Prefs. */
public final class DeviceMetrics {

    public enum Key {
        StartDate, LastSendDate, ControlUpdateTime
    }

    public static boolean isRecorded(Context context, String key) {
        return Prefs.getLong(context, "DM_" + key, 0L) > 0L;
    }

    public static void markTime(Context context, String key) {
        Prefs.put(context, "DM_" + key, System.currentTimeMillis());
    }

    public static void markDate(Context context, String key) {
        markTime(context, key);
    }

    /** True when the key was never marked or was marked at least the given seconds ago. */
    public static boolean isDue(Context context, String key, long seconds) {
        return System.currentTimeMillis() - Prefs.getLong(context, "DM_" + key, 0L) >= seconds * 1000L;
    }
}

/*
 * Builds each app key's header once from the channel, the app and OS versions, the device model
 * and the package name. Headers are kept in a static map guarded by the class lock. loadHeader
 * hands out a copy, so callers may add fields without changing the cached one. saveHeader replaces
 * an entry, and flush drops them all so the next load rebuilds.
 */
package com.qihoo.mysdk.report.session;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The package header per app key, built once and kept until new cloud settings arrive. */
public final class SessionCache {

    private static final Map<String, JSONObject> headers = new HashMap<>();

    public static synchronized JSONObject loadHeader(Context context, String appKey) {
        JSONObject header = headers.get(appKey);
        if (header == null) {
            header = new JSONObject();
            JsonUtil.put(header, "k", appKey);
            JsonUtil.put(header, "ch", ReportUtil.getChannel(context));
            JsonUtil.put(header, "av", ReportUtil.getAppVersion(context));
            JsonUtil.put(header, "ov", ReportUtil.getOsVersion());
            JsonUtil.put(header, "mo", Build.MODEL);
            JsonUtil.put(header, "pkg", context.getPackageName());
            headers.put(appKey, header);
        }
        try {
            // Copies by reparsing the JSON text; if that fails, the cached object itself is
            // returned.
            return new JSONObject(header.toString());
        } catch (Throwable e) {
            return header;
        }
    }

    public static synchronized void saveHeader(Context context, String appKey, JSONObject header) {
        // Stores the given object itself, not a copy, so the caller's later changes to it show up
        // in later loads.
        headers.put(appKey, header);
    }

    public static synchronized void flush(Context context) {
        // The context is unused; every app key's header is dropped.
        headers.clear();
    }
}

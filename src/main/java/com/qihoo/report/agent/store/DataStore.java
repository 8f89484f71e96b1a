/*
 * Keeps upload packages as files in a "store" folder under the data dir, one record per file. Each
 * file is named by a zero-padded counter, so sorting the names gives save order. save wraps a
 * record with the app key's cached header and the session id, and checks the control flags and the
 * total size first. readFirst and deleteFirst work on the oldest file, so uploads go out in order.
 * Static entry points create the singleton through init before touching the folder.
 */
package com.qihoo.report.agent.store;

import android.content.Context;

import com.qihoo.control.ControlFlags;
import com.qihoo.mysdk.report.session.GlobalConfig;
import com.qihoo.mysdk.report.session.PathUtils;
import com.qihoo.mysdk.report.session.ReportUtil;
import com.qihoo.mysdk.report.session.SessionCache;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Packages waiting for upload, one file each, oldest first:
 * {"header":{...,"k":appKey,"sid":session}, "<type>":[record]}.
 */
public final class DataStore {

    public static DataStore instance;
    private static final String[] TYPES = {"activity", "terminate", "event", "social"};
    /**
     * Each entry is the control flag bit for the TYPES entry at the same index; for example
     * "event" maps to 16.
     */
    private static final int[] TYPE_BITS = {11, 12, 16, 17};
    /**
     * Name of the last file written, kept across saves so names keep rising within the process.
     */
    private static long lastName;
    /**
     * Per app key flags set by saveControlFlags; when a key has none, save falls back to
     * GlobalConfig's limit items.
     */
    private static final Map<String, ControlFlags> controlFlags = new HashMap<>();
    private final File dir;

    private DataStore(Context context) {
        dir = new File(PathUtils.getDataDir(context) + "store");
        PathUtils.ensureDir(dir.getPath());
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DataStore(context);
        }
    }

    private static DataStore get(Context context) {
        init(context);
        return instance;
    }

    private File[] files() {
        File[] files = dir.listFiles();
        // listFiles returns null when the folder is missing or unreadable; an empty array keeps
        // the callers' loops and index checks simple.
        if (files == null) {
            return new File[0];
        }
        // Names are 20-digit zero-padded numbers, so the default name sort puts the oldest package
        // first.
        Arrays.sort(files);
        return files;
    }

    /**
     * Stores one record ({"<type>": {...}}) as a package of its own, unless the control flags
     * turn its type off or the store is full.
     */
    public static synchronized void save(Context context, String session, JSONObject record) throws Exception {
        DataStore store = get(context);
        String appKey = ReportUtil.getAppKey(context);
        ControlFlags flags = controlFlags.containsKey(appKey) ? controlFlags.get(appKey) : GlobalConfig.getLimitItems(context);
        JSONObject pkg = new JSONObject();
        JSONObject header = SessionCache.loadHeader(context, appKey);
        header.put("sid", session);
        pkg.put("header", header);
        for (Iterator<String> keys = record.keys(); keys.hasNext(); ) {
            String type = keys.next();
            int i = Arrays.asList(TYPES).indexOf(type);
            // A disabled known type drops the whole record, not just that key; types not in TYPES
            // are always kept.
            if (i >= 0 && !flags.hasFlag(TYPE_BITS[i])) {
                return;
            }
            pkg.put(type, new org.json.JSONArray().put(record.get(type)));
        }
        long used = 0;
        for (File f : store.files()) {
            used += f.length();
        }
        byte[] data = ReportUtil.toBytes(pkg.toString());
        // The bytes of all stored files plus the new package are compared with the max backup
        // size; when the sum is larger, the new record is dropped and older packages stay.
        if (used + data.length > GlobalConfig.getMaxBackupSize()) {
            ReportUtil.logError("DataStore", "store full, record dropped");
            return;
        }
        // Example: lastName 1000 and clock 1000 gives 1001, so two saves in one millisecond, or a
        // clock that steps back, still get distinct, rising names.
        lastName = Math.max(lastName + 1, System.currentTimeMillis());
        PathUtils.writeFile(new File(store.dir, String.format("%020d", lastName)).getPath(), pkg.toString());
    }

    public static synchronized boolean isEmpty(Context context) {
        return get(context).files().length == 0;
    }

    /** The oldest package's bytes, or an empty array when there is none. */
    public synchronized byte[] readFirst(Context context) {
        File[] files = files();
        // Instance method, so it is called on the singleton that init has already created.
        return files.length == 0 ? new byte[0] : ReportUtil.toBytes(PathUtils.readFile(files[0].getPath()));
    }

    public static synchronized boolean deleteFirst(Context context) {
        File[] files = get(context).files();
        return files.length > 0 && files[0].delete();
    }

    public synchronized void deleteAll() {
        for (File f : files()) {
            f.delete();
        }
    }

    /** Drops the records of one type from this app key's packages. */
    public static synchronized void deleteEvents(Context context, String appKey, String type) {
        for (File f : get(context).files()) {
            try {
                JSONObject pkg = new JSONObject(PathUtils.readFile(f.getPath()));
                if (!pkg.has(type) || !appKey.equals(pkg.getJSONObject("header").optString("k"))) {
                    continue;
                }
                pkg.remove(type);
                // Once the type is removed, a package holding only its header has length 1 and is
                // deleted instead of rewritten.
                if (pkg.length() <= 1) {
                    f.delete();
                } else {
                    PathUtils.writeFile(f.getPath(), pkg.toString());
                }
            } catch (Throwable e) {
                // A file that fails to parse or write is logged and skipped, and the loop goes on
                // with the rest.
                ReportUtil.logError("DataStore", "deleteEvents", e);
            }
        }
    }

    /** Later saves keep only the types these flags allow. */
    public static synchronized void saveControlFlags(Context context, String appKey, ControlFlags flags) {
        controlFlags.put(appKey, flags);
    }
}

/*
 * Static helpers used across the SDK. Debug and error logging print only while StatAgent's logging
 * switch is on; the many log, debug and error overloads forward to the two base methods. Device
 * and app reads turn failures into fallbacks such as "", 0, -1 or the largest long. httpRequest
 * buffers a whole answer into a CachedResponseConnection. upload sends stored packages through
 * NetworkReporter only when it can take a file lock, either inline or on the SDK executor.
 */
package com.qihoo.mysdk.report.session;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.network.NetworkReporter;
import com.qihoo.report.ReportConfig;
import com.qihoo.report.StatAgent;
import com.qihoo.report.core.task.TaskExecutor;
import com.qihoo.report.net.CachedResponse;
import com.qihoo.sdk.qhdeviceid.QHDevice;
import com.qihoo360.ld.sdk.util.DeviceIds;
import com.qihoo360.ld.sdk.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;

/**
 * Shared helpers of the stats SDK: logging, app and device values, bits, bytes, HTTP and the
 * upload of stored packages.
 */
public final class ReportUtil {

    // ---- logging: one debug channel gated by StatAgent's switch, one error channel ----
    public static void log(String tag, String msg) {
        log(tag, msg, null);
    }

    public static void log(String tag, String msg, Throwable th) {
        // The switch is checked on each call, so changing it takes effect at once.
        if (StatAgent.isLoggingEnabled()) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(msg), th);
        }
    }

    public static void logDebug(String tag, String msg) {
        log(tag, msg, null);
    }

    public static void logInfo(String tag, String msg) {
        log(tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable th) {
        log(tag, msg, th);
    }

    public static void logError(String tag, String msg) {
        logError(tag, msg, null);
    }

    public static void logError(String tag, String msg, Throwable th) {
        if (StatAgent.isLoggingEnabled()) {
            Log.e(tag, String.valueOf(msg), th);
        }
    }

    public static void error(String tag, String msg) {
        logError(tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable th) {
        logError(tag, msg, th);
    }

    // ---- bits and traces ----
    public static boolean isBitSet(long value, int bit) {
        // Arithmetic shift, then a mask of the lowest bit. For value 10 (binary 1010), bit 1 gives
        // (10 >> 1) & 1 = 1, so true; bit 0 gives 0, so false. Java masks the shift count to its
        // low six bits, so bit should be in 0..63.
        return ((value >> bit) & 1L) == 1L;
    }

    public static String getStackTrace(Throwable th) {
        StringWriter writer = new StringWriter();
        // Collects the whole printStackTrace output, causes included, into one String.
        th.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    // ---- app identity ----
    /** Makes sure the SDK's base directory exists. */
    public static void init(Context context) {
        PathUtils.ensureDir(PathUtils.getBaseDir(context));
    }

    /** The host's app key; the context may be null. */
    public static String getAppKey(Context context) {
        // Ignores the context and returns the static ReportConfig.appKey, which may be null.
        return ReportConfig.appKey;
    }

    public static String getChannel(Context context) {
        String channel = StatAgent.getChannel(context);
        // Falls back to the prefs value "ch" under the app key only when StatAgent gives an empty
        // or null channel and an app key exists. Otherwise StatAgent's value is returned as is.
        if (TextUtils.isEmpty(channel) && context != null && getAppKey(context) != null) {
            channel = PrefsUtil.getString(context, getAppKey(context), "ch");
        }
        return channel;
    }

    public static String getAppVersion(Context context) {
        try {
            // Any failure, such as a null context or a missing package, gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            return "";
        }
    }

    public static long getVersionCode(Context context) {
        try {
            // Catching Throwable covers errors as well as exceptions; any failure gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (Throwable e) {
            return 0;
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getImei(Context context) {
        return DeviceIds.getDeviceId(context);
    }

    public static String getAndroidId(Context context) {
        return DeviceIds.getAndroidId(context);
    }

    public static String getM2(Context context) {
        return QHDevice.getDeviceId(context, QHDevice.DataType.M2);
    }

    public static boolean hasPermission(Context context, String permission) {
        return DeviceIds.checkPermission(context, permission);
    }

    // ---- network and device ----
    public static boolean isNetworkAvailable(Context context) {
        try {
            // Counts only a connected network. Any failure, including a missing service, reads as
            // no network.
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable e) {
            return false;
        }
    }

    /** Type of the active network, -1 when there is none. */
    public static int getNetworkType(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // The value is a ConnectivityManager TYPE_ constant, for example 1 for Wi-Fi and 0 for
            // mobile.
            return info == null ? -1 : info.getType();
        } catch (Throwable e) {
            return -1;
        }
    }

    /** The operator's MCC+MNC as given by the SIM, empty when unknown. */
    public static String parseOperator(String simOperator) {
        // No parsing is done; the input passes through, with null mapped to "".
        return simOperator == null ? "" : simOperator;
    }

    public static String getProcessName(int pid) {
        // The global application context may be null. In that case the lookup below throws, the
        // catch swallows it and the fallback gives "".
        Context context = GlobalConfig.getAppContext();
        try {
            // A null process list throws inside the loop and is caught. An unknown pid falls
            // through the loop. Both end at the package-name fallback.
            for (ActivityManager.RunningAppProcessInfo info : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        } catch (Throwable e) {
        }
        return context == null ? "" : context.getPackageName();
    }

    public static HashMap getTrafficMap(Context context) {
        HashMap map = new HashMap();
        int uid = context.getApplicationInfo().uid;
        // TrafficStats gives -1 when counts are unavailable, and max reports that as 0. The values
        // are boxed Longs: "dn" for received bytes and "up" for sent bytes.
        map.put("dn", Math.max(0L, TrafficStats.getUidRxBytes(uid)));
        map.put("up", Math.max(0L, TrafficStats.getUidTxBytes(uid)));
        return map;
    }

    public static long getAvailableStorage(Context context) {
        try {
            return new StatFs(context.getFilesDir().getPath()).getAvailableBytes();
        } catch (Throwable e) {
            // On failure the largest long is returned, so any comparison against a needed size
            // passes.
            return Long.MAX_VALUE;
        }
    }

    // ---- bytes ----
    public static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static String bytesToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The mask makes each byte an int in 0..255, so byte -1 prints as "ff" and every byte
            // takes exactly two digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** MD5 of the bytes, as hex. */
    public static String hash(byte[] bytes) {
        try {
            // An MD5 digest is 16 bytes, so the result is 32 lowercase hex digits, or "" on
            // failure.
            return bytesToHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Throwable e) {
            return "";
        }
    }

    /** The package JSON as the form value of "content". */
    public static String encodeContent(String content) throws Exception {
        // Form encoding: a space becomes "+", and other reserved characters become %XX escapes of
        // their UTF-8 bytes.
        return URLEncoder.encode(content, "UTF-8");
    }

    // ---- HTTP and I/O ----
    /**
     * Sends the request and reads the whole answer, so the connection handed back never throws
     * when its streams are read, not even after an error code.
     */
    public static HttpURLConnection httpRequest(String url, String method, String body, String charset) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 10 seconds to connect and 10 seconds per read; a stall throws to the caller.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(method);
            // Without a body no output stream is opened, so the request sends no content.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
                OutputStream out = conn.getOutputStream();
                // The body is encoded with the same charset the header names.
                out.write(body.getBytes(charset));
                closeQuietly(out);
            }
            int code = conn.getResponseCode();
            // For codes of 400 and up, getInputStream throws, so their body is read from the error
            // stream instead.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            // getErrorStream can be null when there is no body; data then stays null.
            byte[] data = in == null ? null : readBytes(in);
            // The returned object is built from the buffered code and bytes before the finally
            // disconnects the live connection.
            return new CachedResponseConnection(conn.getURL(), new CachedResponse(code, code < 400 ? data : null, code < 400 ? null : data));
        } finally {
            // Closes the live connection on every path, failures included.
            conn.disconnect();
        }
    }

    private static byte[] readBytes(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Copies in 4 KB chunks until read returns -1 at end of stream.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        // Closes the stream once it has been fully read.
        closeQuietly(in);
        return out.toByteArray();
    }

    public static String readStream(InputStream in, String charset) throws Exception {
        return new String(readBytes(in), charset);
    }

    public static void closeQuietly(Closeable closeable) {
        IoUtils.closeQuietly(closeable);
    }

    // ---- prefs and upload ----
    /** Per-process suffix of the prefs files, empty in the main process. */
    public static String getPrefsSuffix(Context context) {
        // A process named "com.app:push" gives "_push"; the main process "com.app" has no colon
        // and gives "". An unknown pid yields the package name, which also gives "".
        String process = getProcessName(android.os.Process.myPid());
        int i = process.indexOf(':');
        return i < 0 ? "" : "_" + process.substring(i + 1);
    }

    /** 1: send each package as soon as it is stored; 0: send on the connectivity and init hooks. */
    public static long getReportPolicy(Context context) {
        // Read from Prefs with default 0, so an unset policy behaves as 0.
        return Prefs.getLong(context, "local_report_policy", 0L);
    }

    public static void resetReportPolicy(Context context) {
        // Removing the key brings the policy back to the default 0.
        Prefs.remove(context, "local_report_policy");
    }

    public static boolean shouldUploadNow(Context context) {
        // Both must hold: policy 1 and a connected network. With policy 0 this is false even when
        // online.
        return getReportPolicy(context) == 1 && isNetworkAvailable(context);
    }

    /**
     * Sends the stored packages under the "report" lock: now, on the calling thread, or queued on
     * the SDK executor.
     */
    public static void upload(final Context context, boolean now) {
        Runnable send = new Runnable() {
            @Override
            public void run() {
                // A new locker for the "report" lock file on every run.
                FileLocker locker = FileLocker.forPath(GlobalConfig.getLockFilePath(context, "report"));
                try {
                    // When tryLock returns false, nothing is sent on this run.
                    if (locker.tryLock()) {
                        NetworkReporter.sendCachedData();
                    }
                } catch (Throwable e) {
                    // Any error, including one from sending, is logged and not rethrown, so the
                    // caller never sees it.
                    logError("ReportUtil", "upload", e);
                } finally {
                    // unlock and close run whether or not the lock was taken.
                    locker.unlock();
                    locker.close();
                }
            }
        };
        if (now) {
            // Runs inline, so the calling thread blocks for the whole send.
            send.run();
        } else {
            TaskExecutor.getInstance(context).execute(send);
        }
    }
}

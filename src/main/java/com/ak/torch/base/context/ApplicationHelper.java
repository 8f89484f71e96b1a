/*
 * Holds one process-wide application Context and offers static shortcuts to system services,
 * preferences, the content resolver, permission and SDK-level checks, toasts and receiver
 * registration. Every accessor goes through getAppContext. That method returns the context stored
 * by setContext, or, when none was stored, looks up the current Application by reflection on
 * ActivityThread. Work that must touch the UI goes through runOnMainThread, which runs inline on
 * the main looper and otherwise hands the task to the UI executor.
 */
package com.ak.torch.base.context;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.permisstion.PermissionChecker;
import com.ak.torch.base.threadpool.task.AndroidExecutors;

import java.util.List;

public class ApplicationHelper {
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    /**
     * Only the first non-null call takes effect and later contexts are ignored; the application
     * context is kept rather than the one passed in, so a short-lived context such as an Activity
     * is not held.
     */
    public static void setContext(Context context) {
        if (context == null) {
            AkLogUtils.debugMain("setContext is null");
            return;
        }
        if (sContext == null) {
            sContext = context.getApplicationContext();
        }
    }

    public static Context getAppContext() {
        if (sContext == null) {
            try {
                // Fallback when setContext was never called: asks
                // ActivityThread.currentApplication() for the running Application, and any failure
                // leaves sContext null so the method returns null.
                sContext = (Context) Class.forName("android.app.ActivityThread").getDeclaredMethod("currentApplication").invoke(null);
            } catch (Throwable e) {
                // ignore
            }
        }
        return sContext;
    }

    public static void runOnMainThread(Runnable runnable) {
        // Looper.myLooper() is null on a thread without a looper, which compares unequal to the
        // main looper, so such threads also post to the UI executor.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            AndroidExecutors.uiThread().execute(runnable);
        }
    }

    public static String getAppPackageName() {
        return getAppContext().getPackageName();
    }

    public static PackageManager getSystemPackageManager() {
        return getAppContext().getPackageManager();
    }

    public static ActivityManager getSystemActivityManager() {
        return getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static TelephonyManager getSystemTelephonyManager() {
        return getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static ConnectivityManager getSystemConnectivityManager() {
        return getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NotificationManager getNotificationManager() {
        return getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static SharedPreferences getSharedPreferences(String name) {
        return getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The cast is unchecked: the caller's target type decides T, so assigning the result to the
     * wrong manager type fails with ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getSystemService(String name) {
        return (T) ApplicationHelper.getAppContext().getSystemService(name);
    }

    public static ContentResolver getContentResolver() {
        return getAppContext().getContentResolver();
    }

    /**
     * 判断app权限是否通过
     */
    public static boolean checkPermission(String methodName, String... permissions) {
        // Checks in order and stops at the first denied permission, logging which method asked; an
        // empty permissions array yields true.
        for (String permission : permissions) {
            if (!PermissionChecker.selfPermissionGranted(permission)) {
                AkLogUtils.debug("call method:" + methodName + ",app permission denied:" + permission);
                return false;
            }
        }
        return true;
    }


    /**
     * 判断osVersion是否满足要求
     *
     * @param targetVersion 满足的最低osVersion
     * @return true: target <= osVerson 满足
     */
    public static boolean checkOsVersion(int targetVersion) {
        // True when the device SDK is at least targetVersion, e.g. target 21 on SDK 23 gives true,
        // and on SDK 19 gives false.
        return !(Build.VERSION.SDK_INT < targetVersion);
    }

    public static void showToast(final String msg) {
        // Null or empty messages are dropped; the context is checked again on the main thread at
        // the moment the toast is shown.
        if (!TextUtils.isEmpty(msg)) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (ApplicationHelper.getAppContext() != null)
                        Toast.makeText(ApplicationHelper.getAppContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Any failure, including a null context, is logged and swallowed, so the caller cannot
        // tell whether the receiver was registered.
        try {
            ApplicationHelper.getAppContext().registerReceiver(receiver, filter);
        } catch (Throwable e) {
            AkLogUtils.debug(e);
        }
    }

    /**
     * 获得进程的名字
     */
    public static String getProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        // The two failure results differ: an empty string when the system gives no process list,
        // and null when no entry matches this process id.
        if (list == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : list) {
            try {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}

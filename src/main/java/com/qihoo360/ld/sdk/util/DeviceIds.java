/*
 * Static helpers that read device identifiers (Android ID, telephony device ID, hardware serial)
 * and check whether the app holds a permission. Each reader catches any exception, logs it and
 * returns null instead, so callers must handle null. checkPermission keeps the first
 * PackageManager it obtains in a static field and reuses it on later calls.
 */
package com.qihoo360.ld.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

// 设备信息获取
public final class DeviceIds {
    /**
     * androidID
     *
     * @param context activity or application
     * @return result
     */
    public static String getAndroidId(Context context) {
        String androidID = null;
        try {
            // Settings.System is read first, and Settings.Secure is read only when that gives null
            // or an empty string.
            androidID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidID))
                androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Logger.logErrorThrowable("getAndroidID", e);
        }
        return androidID;
    }

    /**
     * 获取deviceID
     *
     * @param c activity or application
     * @return getDeviceID
     */
    public static String getDeviceId(Context c) {
        String deviceID = null;
        try {
            @SuppressLint({"MissingPermission"})
            TelephonyManager telephonyManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone-state permission this throws SecurityException; the catch below turns
            // that, or a null service, into a null result.
            deviceID = telephonyManager.getDeviceId();
        } catch (final Exception e) {
            Logger.logErrorThrowable("getDeviceID", e);
        }
        Logger.logDebug("getDeviceId value is %s", deviceID);
        return deviceID;
    }

    /**
     * 获取序列号，Android 8.0 及以上取Build.getSerial()，否则读取系统属性ro.serialno
     *
     * @return getSerialNumber
     */
    @SuppressLint({"MissingPermission", "HardwareIds", "PrivateApi"})
    public static String getSerialNumber() {
        String serialNum = null;
        try {
            // API 26 is Android 8.0. Build.getSerial throws SecurityException without the
            // phone-state permission, and the catch turns that into null.
            if (Build.VERSION.SDK_INT >= 26) {
                serialNum = Build.getSerial();
            } else {
                // Below API 26 the hidden static SystemProperties.get(String) is called by
                // reflection; because the method is static, the receiver argument passed to invoke
                // is ignored.
                final Class<?> c = Class.forName("android.os.SystemProperties"); //反射方法
                final Method get = c.getMethod("get", String.class);
                serialNum = (String) get.invoke(c, new Object[]{"ro.serialno"});
            }
        } catch (final Exception e) {
            Logger.logErrorThrowable("", e);
        }
        Logger.logDebug("getSerNO value is %s", serialNum);
        return serialNum;
    }

    /**
     * Filled lazily from whichever context first reaches checkPermission; the check and the
     * assignment are not synchronized.
     */
    private static PackageManager packageManager;

    /**
     * 权限判断。
     *
     * @param context    context
     * @param permission permission
     * @return 是否有此权限
     */
    public static boolean checkPermission(final Context context, String permission) {
        try {
            if (DeviceIds.packageManager == null) {
                DeviceIds.packageManager = context.getPackageManager();
            }
            // Any failure, including a null context, falls through to false.
            return DeviceIds.packageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
        }
        return false;
    }
}

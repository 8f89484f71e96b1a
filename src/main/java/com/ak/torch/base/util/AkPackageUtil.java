/*
 * Queries the system PackageManager about installed apps, this app's own manifest and APK files,
 * and checks by reflection which notification compat libraries are on the classpath. Every lookup
 * catches its failures and falls back to false, "", 0 or an empty result instead of throwing. The
 * two library checks keep their answer in static Boolean fields, so the class lookup runs once per
 * process.
 */
package com.ak.torch.base.util;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ak.torch.base.context.ApplicationHelper;
import com.ak.torch.base.log.AkLogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Package Utils
 */
public class AkPackageUtil {

    /**
     * Values for the flag argument of getInstallPackages.
     */
    public static final int FLAG_ALL = 0;
    public static final int FLAG_SYSTEM = 1;
    public static final int FLAG_THIRD = 2;
    /**
     * Null means not checked yet; after the first check the cached answer is returned.
     */
    private static Boolean v4Exist;
    private static Boolean androidXExist;

    /**
     * 判断是否安装
     */
    public static boolean isApkInstalled(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            try {

                // getPackageInfo throws NameNotFoundException for a missing package, and the catch
                // turns that into false.
                if (ApplicationHelper.getSystemPackageManager().getPackageInfo(packageName, 0) != null) {
                    return true;
                }

            } catch (Throwable thr) {
            }
        }

        return false;
    }


    /**
     * 启动APP
     *
     * @param intent intent
     */
    public static void startActivity(@NonNull Intent intent) {
        try {
            // NEW_TASK is needed because the start goes through the application context rather
            // than an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ApplicationHelper.getAppContext().startActivity(intent);
        } catch (Throwable throwable) {
            AkLogUtils.debug(throwable);
        }
    }

    /**
     * @param providerName provider name
     * @param authSuffix   后缀
     * @return 返回Authorities
     */
    public static String getProviderAuthoritiesFromManifest(String providerName, String authSuffix) {
        String authority = "";
        try {
            PackageInfo packageInfo = ApplicationHelper.getSystemPackageManager().getPackageInfo(ApplicationHelper.getAppPackageName(), PackageManager.GET_PROVIDERS);
            ProviderInfo[] providerInfoArray = packageInfo.providers;
            if (providerInfoArray == null) {
                return authority;
            }
            // All providers are scanned, so if several entries match, the last one wins; with no
            // match the result stays "".
            for (ProviderInfo providerInfo : providerInfoArray) {
                if (providerName.equals(providerInfo.name)) {
                    if (providerInfo.authority.endsWith(authSuffix)) {
                        authority = providerInfo.authority;
                    }
                }
            }
        } catch (Throwable throwable) {
            AkLogUtils.dev(throwable);
        }
        return authority;
    }

    /**
     * 获取包名对应的应用名
     *
     * @param packageName 包名
     * @return 应用名
     */
    public static String getAppName(String packageName) {
        String appName = "";
        try {
            PackageInfo packageInfo = ApplicationHelper.getSystemPackageManager().getPackageInfo(packageName, 0);
            // Prepending "" turns the CharSequence label into a String.
            appName = appName + packageInfo.applicationInfo.loadLabel(ApplicationHelper.getSystemPackageManager());
        } catch (Throwable throwable) {
            AkLogUtils.debug(throwable);
        }
        return appName;
    }

    /**
     * 获取包名对应的版本名
     *
     * @param packageName 包名
     * @return 版本名
     */
    public static String getAppVersionName(String packageName) {
        String versionName = "";
        try {
            PackageInfo packageInfo = ApplicationHelper.getSystemPackageManager().getPackageInfo(packageName, 0);
            // PackageInfo.versionName can be null, and in that case null is returned rather than
            // "".
            versionName = packageInfo.versionName;
        } catch (Throwable throwable) {
            AkLogUtils.debug(throwable);
        }
        return versionName;
    }

    /**
     * 获取包名对应的版本号
     *
     * @param packageName 包名
     * @return 版本号
     */
    public static int getAppVersionCode(String packageName) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = ApplicationHelper.getSystemPackageManager().getPackageInfo(packageName, 0);
            // Stays 0 when the package is not found.
            versionCode = packageInfo.versionCode;
        } catch (Throwable throwable) {
            AkLogUtils.debug(throwable);
        }
        return versionCode;
    }

    /**
     * 获取已安装APP
     *
     * @param flag 0 所有，1 系统，2 第三方
     */
    public static List<PackageInfo> getInstallPackages(int flag) {
        PackageManager packageManager = ApplicationHelper.getSystemPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        List<PackageInfo> returnList = new ArrayList<>();

        for (PackageInfo packageInfo : packageInfoList) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // Any flag other than the three constants adds nothing, so the result is an empty
            // list.
            if (flag == FLAG_ALL) {
                returnList.add(packageInfo);
            } else if (flag == FLAG_SYSTEM && !isThirdPackage(applicationInfo)) {
                returnList.add(packageInfo);
            } else if (flag == FLAG_THIRD && isThirdPackage(applicationInfo)) {
                returnList.add(packageInfo);
            }
        }
        return returnList;
    }

    /**
     * Is 3rd
     *
     * @param applicationInfo applicationInfo
     * @return result
     */
    public static boolean isThirdPackage(ApplicationInfo applicationInfo) {
        // An updated system app counts as third-party: a preinstalled app that received an update
        // has FLAG_UPDATED_SYSTEM_APP set and returns true.
        return ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) || (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    /**
     * @param apkPath apk文件路径
     * @return 返回包名
     */
    public static String getApkPackageName(String apkPath) {
        try {
            if (!TextUtils.isEmpty(apkPath)) {

                // Reads the package info straight from the archive file without installing it; a
                // null result gives "".
                PackageInfo packageInfo = ApplicationHelper.getSystemPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);

                if (packageInfo != null) {
                    return packageInfo.packageName;
                }

            }
        } catch (Throwable throwable) {
            AkLogUtils.dev(throwable);
        }

        return "";
    }

    /**
     * 是否存在兼容包
     */
    public static boolean isSupportV4Exist() {
        if (null == v4Exist) {
            v4Exist = false;
            try {
                Class.forName("android.support.v4.app.NotificationCompat$Builder");
                v4Exist = true;
            } catch (Throwable t) {
                AkLogUtils.debug(t);
            }
        }
        return v4Exist;
    }

    /**
     * 是否存在兼容包
     */
    public static boolean isAndroidExist() {
        if (null == androidXExist) {
            // Stored as false before the lookup, so a failed lookup is cached as false as well.
            androidXExist = false;
            try {
                Class.forName("androidx.core.app.NotificationCompat");
                androidXExist = true;
                return true;
            } catch (Throwable t) {
                return false;
            }
        }
        return androidXExist;
    }

    public static boolean isNotificationExit() {
        // AndroidX is checked first, so the v4 lookup runs only when AndroidX is absent.
        return isAndroidExist() || isSupportV4Exist();
    }

    /**
     * 兼容包是否支持 setChannelId
     */
    public static boolean isV4SupportChannelId() {
        // Not cached; getMethod throws NoSuchMethodException when the builder has no
        // setChannelId(String), which yields false.
        try {
            Class notificationClass = Class.forName("android.support.v4.app.NotificationCompat$Builder");
            if (notificationClass != null) {
                Method method = notificationClass.getMethod("setChannelId", new Class[]{String.class});
                if (method != null) {
                    return true;
                }
            }
        } catch (Throwable t) {
        }
        return false;
    }

    public static boolean inspectActivityInManifest(String activvityClass) {
        try {
            PackageInfo packageInfo = ApplicationHelper.getSystemPackageManager().getPackageInfo(ApplicationHelper.getAppPackageName(), PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activityInfos = packageInfo.activities;
            if (activityInfos == null) {
                return false;
            }
            for (ActivityInfo activityInfo : activityInfos) {
                // Compares against the fully qualified activity class name as declared in the
                // manifest.
                if (activvityClass.equals(activityInfo.name)) {
                    return true;
                }
            }
        } catch (Throwable throwable) {
            AkLogUtils.dev(throwable);
        }
        return false;
    }

}

/*
 * Decides whether a permission is granted, adding an app-op check on top of the plain permission
 * check. checkPermission first asks Context.checkPermission, then maps the permission to an app op
 * and notes it through AppOpsManagerCompat for the given or derived package. The result is
 * GRANTED, DENIED or DENIED_APP_OP. selfPermissionGranted picks which check to use from the device
 * API level and the app's target SDK, which is read once through ApplicationHelper and cached.
 */
package com.ak.torch.base.permisstion;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.support.annotation.NonNull;

import com.ak.torch.base.context.ApplicationHelper;
import com.ak.torch.base.log.AkLogUtils;

/**
 * android 6.0 检测应用用户层 权限 工具类
 * <p>
 * 适配6.0以下
 */
public final class PermissionChecker {

    /**
     * Cached target SDK, where 0 means not read yet, so a failed lookup is retried on the next
     * call.
     */
    private static int targetSdkVersion;
    /**
     * {@link PackageManager#PERMISSION_GRANTED}
     */
    public static final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;
    /**
     * {@link PackageManager#PERMISSION_DENIED}
     */
    public static final int PERMISSION_DENIED = PackageManager.PERMISSION_DENIED;
    /**
     * App op deny.操作被拒绝
     */
    public static final int PERMISSION_DENIED_APP_OP = -2;

    private PermissionChecker() {

    }

    /**
     * 检查自身或者其他应用权限，包括app ops检测
     */
    public static int checkPermission(@NonNull Context context, @NonNull String permission,
                                      int pid, int uid, String packageName) {

        // A plain denial returns at once; the app op is only consulted after the permission itself
        // passes.
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return PermissionChecker.PERMISSION_DENIED;
        }
        String op = AppOpsManagerCompat.permissionToOp(permission);
        // Permissions with no app op, and every permission below API 23, end here as granted.
        if (op == null) {
            return PERMISSION_GRANTED;
        }
        if (packageName == null) {
            // With no package given, the first package for the uid is used; a uid with no packages
            // counts as denied.
            String[] pms = context.getPackageManager().getPackagesForUid(uid);
            if (pms != null && pms.length > 0) {
                packageName = pms[0];
            } else {
                return PermissionChecker.PERMISSION_DENIED;
            }
        }
        // Any mode other than MODE_ALLOWED, including MODE_IGNORED, is reported as an app-op
        // denial, kept apart from PERMISSION_DENIED.
        if (AppOpsManagerCompat.noteProxyOp(context, op, packageName) != AppOpsManagerCompat.MODE_ALLOWED) {
            return PERMISSION_DENIED_APP_OP;
        }

        return PERMISSION_GRANTED;
    }

    /**
     * 获取上下文已授予的用户使用权限
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    private static int checkSelfPermission(@NonNull Context context, @NonNull String permission) {
        // Uses this process's own pid, uid and package, so the op is noted for the app itself.
        return checkPermission(context, permission, Process.myPid(), Process.myUid(), context.getPackageName());
    }


    /**
     * get target api version
     */
    public static int targetSdkVersion() {
        if (targetSdkVersion != 0) {
            return targetSdkVersion;
        }
        try {
            PackageInfo packageInfo = ApplicationHelper.getAppContext().getPackageManager()
                    .getPackageInfo(ApplicationHelper.getAppContext().getPackageName(), 0);
            targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the field stays 0, so 0 is returned and selfPermissionGranted treats the
            // app as targeting below 23.
            e.printStackTrace();
        }

        return targetSdkVersion;
    }


    //checkSelfPermission 检查是否有权限
    public static boolean selfPermissionGranted(final String permission) {
        boolean result = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // Targets below 23 are routed through checkPermission, so an app-op denial also
                // counts as not granted.
                if (targetSdkVersion() >= Build.VERSION_CODES.M) {
                    // targetSdkVersion >= 23, 使用Context#checkSelfPermission
                    result = ApplicationHelper.getAppContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                } else {
                    // targetSdkVersion < 23, 使用PermissionChecker#checkSelfPermission兼容有AppOps的机型
                    result = checkSelfPermission(ApplicationHelper.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
                }

            } else {
                PackageManager packageManager = ApplicationHelper.getAppContext().getPackageManager();
                // Below API 23 only the package manager's answer is used; any result other than
                // PERMISSION_DENIED counts as granted.
                return !(PackageManager.PERMISSION_DENIED == packageManager.checkPermission(
                        permission,
                        ApplicationHelper.getAppContext().getPackageName()));
            }
        } catch (Throwable e) {
            AkLogUtils.debug(e);
            // Any exception during the check is logged and reported as not granted.
            result = false;
        }
        return result;
    }
}

/*
 * Wraps the two AppOpsManager calls that PermissionChecker needs so they can be called on any API
 * level. From API 23 (M) both delegate to the platform; below it, permissionToOp gives null and
 * noteProxyOp gives MODE_IGNORED. The two int constants mirror the platform mode values, so
 * callers can compare results without touching AppOpsManager.
 */
package com.ak.torch.base.permisstion;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

/**
 * 用于兼容低版本的权限控制
 * <p>
 * {@link PermissionChecker}
 */
final class AppOpsManagerCompat {

    private AppOpsManagerCompat() {

    }

    /**
     * {@link android.app.AppOpsManager#MODE_ALLOWED}
     */
    public static final int MODE_ALLOWED = 0;
    /**
     * {@link android.app.AppOpsManager#MODE_IGNORED}
     */
    public static final int MODE_IGNORED = 1;


    /**
     * {@link android.app.AppOpsManager#permissionToOp(String)}
     */
    public static String permissionToOp(@NonNull String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return AppOpsManager.permissionToOp(permission);
        }
        // A null op tells PermissionChecker.checkPermission there is no app op to note, so it
        // grants after the plain permission check.
        return null;
    }

    /**
     * {@link AppOpsManager#noteProxyOp(String, String)}
     */
    public static int noteProxyOp(@NonNull Context context, @NonNull String op, @NonNull String proxiedPackageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getSystemService(AppOpsManager.class).noteProxyOp(op, proxiedPackageName);
        }
        // Not reached from checkPermission below M, because permissionToOp has already returned
        // null there.
        return MODE_IGNORED;
    }


}

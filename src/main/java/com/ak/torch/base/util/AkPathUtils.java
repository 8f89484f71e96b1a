/*
 * Builds and caches directory paths that end in a separator: app-private files and cache folders,
 * an external storage root and a "torch" folder under it. The external root is the first candidate
 * directory where a probe file can be created, tried in this order: the app's external files dir,
 * primary external storage, then volume paths got by reflection. getApkRootDir falls back to the
 * private cache folder when no external root can be written.
 */
package com.ak.torch.base.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ak.torch.base.context.ApplicationHelper;
import com.ak.torch.base.log.AkLogUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * AK文件夹路径
 */
public class AkPathUtils {

    public static final String ROOT_DIR = "torch" + File.separator;
    private static String mPackageFileDir = null;
    private static String mPackageCacheDir = null;
    private static String mSdCardDir = null;

    /**
     * @return 返回SD 卡根目录/torch/ 路径
     */
    public static String getApkRootDir() {
        String rootDir = getSdCradDir();
        if (TextUtils.isEmpty(rootDir)) {
            rootDir = getPackageCacheDir();
        }
        // For example, the external root "/storage/emulated/0/" gives
        // "/storage/emulated/0/torch/".
        return rootDir + ROOT_DIR;
    }


    /**
     * @return 返回私有文件路径
     */
    public static String getPackageFileDir() {
        if (TextUtils.isEmpty(mPackageFileDir)) {
            try {
                // If this throws, the field stays null and the next call tries again, so callers
                // can receive null.
                mPackageFileDir = ApplicationHelper.getAppContext().getFilesDir().getAbsolutePath() + File.separator;
            } catch (Throwable throwable) {
            }
        }

        return mPackageFileDir;
    }

    /**
     * @return 返回私有缓存文件路径
     */
    public static String getPackageCacheDir() {
        if (TextUtils.isEmpty(mPackageCacheDir)) {
            mPackageCacheDir = ApplicationHelper.getAppContext().getCacheDir().getAbsolutePath() + File.separator;
        }
        return mPackageCacheDir;
    }

    /**
     * @return 返回外部存储设备根目录
     */
    public static String getSdCradDir() {
        try {
            // An empty value is resolved again on every call, so storage that becomes writable
            // later is picked up.
            if (TextUtils.isEmpty(mSdCardDir) || mSdCardDir.equals(File.separator)) {
                String path = getExternalSdCardPath(ApplicationHelper.getAppContext());
                mSdCardDir = TextUtils.isEmpty(path) ? "" : path + File.separator;
            }
            return mSdCardDir;
        } catch (Throwable throwable) {
            // On failure the cached value is returned as is, which can be null before the first
            // successful lookup.
            return mSdCardDir;
        }
    }


    // 获取第一个可写的外部存储路径
    private static String getExternalSdCardPath(Context context) {
        try {
            String filepath = File.separator + ".testf";
            List<String> pathList = new ArrayList<>();
            if (context.getExternalFilesDir("") != null) {
                pathList.add(context.getExternalFilesDir("").getAbsolutePath());
            }
            //加上路径
            if (Environment.getExternalStorageDirectory() != null) {
                pathList.add(Environment.getExternalStorageDirectory().getAbsolutePath());
            }
            try {
                String[] paths = AkPathUtils.getVolumePaths(context);
                if (null != paths && paths.length > 0) {
                    pathList.addAll(Arrays.asList(paths));
                }
            } catch (Exception e) {
                AkLogUtils.debug(e);
            }

            for (int i = 0; i < pathList.size(); i++) {
                File file = new File(pathList.get(i) + filepath);
                // An existing probe file is taken as proof of write access and deleted; otherwise
                // creating and deleting one is the test.
                if (file.exists()) {
                    file.delete();
                    return pathList.get(i);
                } else {
                    try {
                        if (file.createNewFile()) {
                            file.delete();
                            return pathList.get(i);
                        }
                    } catch (IOException e) {
                        AkLogUtils.debug(e);
                    }
                }
            }
        } catch (Throwable t) {
            AkLogUtils.debug(t);
        }
        // "" when no candidate is writable, which getSdCradDir stores as "".
        return "";
    }

    /**
     * 获取可用路径
     */
    @Nullable
    private static String[] getVolumePaths(Context context) {
        StorageManager fs;
        String[] result = null;
        fs = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        try {
            // StorageManager's getVolumePaths is called reflectively; any failure leaves the
            // result null.
            Method getPath = fs.getClass().getMethod("getVolumePaths");
            result = (String[]) getPath.invoke(fs);
        } catch (Throwable e) {
            AkLogUtils.debug(e);
        }
        return result;
    }

}

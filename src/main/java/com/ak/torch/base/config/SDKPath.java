/*
 * Builds the SDK's file system paths as strings. APKs, pre-downloads and pictures go under the
 * torch directory on the SD card path, or under the package cache directory when that path is
 * empty. Configuration, logs, cached ad beans and process files go under the package files
 * directory. Every method returns a directory ending in a separator, except the two config file
 * getters.
 */
package com.ak.torch.base.config;

import android.text.TextUtils;

import com.ak.torch.base.encrypt.AkMD5Utils;
import com.ak.torch.base.util.AkPathUtils;

import java.io.File;

public class SDKPath {


    /**
     * Ends with the separator so names can be appended directly; the bases from AkPathUtils are
     * joined without adding one, so they must also end with a separator.
     */
    public final static String ROOT_DIR = "torch" + File.separator;


    /**
     * sdk资源根目录, 无sd卡时使用包缓存目录
     */
    public static String getSdkResRootDir() {
        String sdcard = AkPathUtils.getSdCradDir();
        // An empty SD card path, whether null or blank, selects the package cache directory
        // instead.
        String dir = TextUtils.isEmpty(sdcard) ? AkPathUtils.getPackageCacheDir() : sdcard;
        return dir + ROOT_DIR;
    }

    public static String getApkCacheDir() {
        return getSdkResRootDir() + "apk" + File.separator;
    }

    public static String getPreDownloadCacheDir() {
        return getSdkResRootDir() + "precache" + File.separator;
    }

    /**
     * Unlike getPreDownloadCacheDir, this sits directly under the package files directory, outside
     * ROOT_DIR.
     */
    public static String getPreCacheDir() {
        return AkPathUtils.getPackageFileDir() + "precache" + File.separator;
    }

    public static String getPicCacheDir() {
        return getSdkResRootDir() + "adres" + File.separator + "pic" + File.separator;
    }

    /**
     * 最近的一次调用结果 Key-Value
     *
     * @return shared
     */
    public static String getShraedConfigDir() {
        return AkPathUtils.getPackageFileDir() + ROOT_DIR + "shared" + File.separator;
    }

    /**
     * 需要单进程写入的文件
     */
    public static String getSingleProcessDir() {
        return AkPathUtils.getPackageFileDir() + ROOT_DIR + "single" + File.separator;
    }

    /**
     * 日志缓存文件
     */
    public static String getLogCacheDir() {
        return AkPathUtils.getPackageFileDir() + ROOT_DIR + "logcache" + File.separator;
    }

    public static String getCrashLogDir() {
        return AkPathUtils.getPackageFileDir() + ROOT_DIR + "carshlog" + File.separator;
    }

    public static String getAdBeanCacheDir() {
        return AkPathUtils.getPackageFileDir() + ROOT_DIR + "adbean" + File.separator;
    }

    /**
     * 一般的配置文件
     */
    public static String getNormalCacheDir() {
        return AkPathUtils.getPackageFileDir() + ROOT_DIR + "normal" + File.separator;
    }

    /**
     * Fixed name tc.con, giving one config file whatever the app key.
     */
    public static String getTorchConfigDFile() {
        return AkPathUtils.getPackageFileDir() + ROOT_DIR + "tc" + File.separator + "tc" + ".con";
    }

    /**
     * Names the file after the MD5 of the app key, so each key gets its own file under tc, and the
     * key itself never appears in the path.
     */
    public static String getTorchConfigDFile(String appKey) {
        return AkPathUtils.getPackageFileDir() + ROOT_DIR + "tc" + File.separator + AkMD5Utils.getStringMD5(appKey) + ".con";
    }

    public static String getInitProcessInfoDir() {
        return AkPathUtils.getPackageFileDir() + ROOT_DIR + "init" + File.separator;
    }
}

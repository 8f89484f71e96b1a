/*
 * Keeps one device fingerprint string in two stores, a settings value and a hidden file under the
 * external storage root, and caches it in memory. saveFingerprint reconciles the stores: a value
 * present in only one is copied to the other, and when both are empty a new value is generated and
 * written to both. getFingerprint returns the cache, or loads it from the settings value and then
 * the file.
 */
package com.ak.torch.base.util;

import android.text.TextUtils;

import com.ak.torch.base.io.AkFileUtils;
import com.ak.torch.base.log.AkLogUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class AkFPUtil {
    /**
     * Null until saveFingerprint or getFingerprint sets it; once set to any string, even "", the
     * stores are not read again.
     */
    private static String mFingerPrint;

    //保存指纹
    public static void saveFingerprint() {
        String fpString = getSettingsFp();
        String sdcard = getFileFingerprint();
        // When both stores already hold a value, no branch runs and the cache is left for
        // getFingerprint to fill.
        if (!TextUtils.isEmpty(fpString) && TextUtils.isEmpty(sdcard)) {
            mFingerPrint = fpString;
            saveFileFingerprint(fpString);
        } else if (TextUtils.isEmpty(fpString) && !TextUtils.isEmpty(sdcard)) {
            mFingerPrint = sdcard;
            saveSettingsFp(sdcard);
        } else if (TextUtils.isEmpty(fpString) && TextUtils.isEmpty(sdcard)) {
            // A random UUID, an underscore, then the current time in milliseconds.
            fpString = UUID.randomUUID().toString() + "_" + System.currentTimeMillis();
            mFingerPrint = fpString;
            saveFileFingerprint(fpString);
            saveSettingsFp(fpString);
        }
    }

    /**
     * 获取指纹
     */
    public static String getFingerprint() {
        if (mFingerPrint != null) {
            return mFingerPrint;
        } else {
            // The settings value wins over the file value when both are present.
            String fpString = getSettingsFp();
            String fpSdcard = getFileFingerprint();
            if (!TextUtils.isEmpty(fpString)) {
                mFingerPrint = fpString;
            } else if (!TextUtils.isEmpty(fpSdcard)) {
                mFingerPrint = fpSdcard;
            } else {
                // Caching "" means later calls return "" without rereading the stores.
                mFingerPrint = "";
            }
            return mFingerPrint;
        }
    }

    /**
     * 存入file
     */
    private static void saveFileFingerprint(String fingerPrint) {
        // Creates the folder and then the file before writing; an IOException from either step is
        // logged and writing is still tried.
        File dir = new File(AkPathUtils.getSdCradDir() + ".sfp" + "/");
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(AkPathUtils.getSdCradDir() + ".sfp" + "/" + ".sfp");
        if (file != null && !file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                AkLogUtils.dev(e);
            }
        }
        try {
            AkFileUtils.writeStringToFile(file, fingerPrint, false);
        } catch (IOException e) {
            AkLogUtils.dev(e);
        }
    }

    /**
     * 获取file中指纹
     */
    private static String getFileFingerprint() {
        try {
            File file = new File(AkPathUtils.getSdCradDir() + ".sfp" + "/" + ".sfp");
            return AkFileUtils.readStringFromFile(file);
        } catch (IOException e) {
            AkLogUtils.dev(e);
            // A read failure is treated the same as an empty fingerprint by the callers.
            return "";
        }
    }

    private static String getSettingsFp() {
        return "";
    }

    private static void saveSettingsFp(String fp) {
    }
}

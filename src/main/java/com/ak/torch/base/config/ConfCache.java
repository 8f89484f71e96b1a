/*
 * Persists SDK-level values in one SharedPreferences file: the last device-info upload time, the
 * OAID, a fingerprint and a hashed device id. The two id getters create a value on first use and
 * store it only when it is non-empty. Otherwise they return an empty string, so a later call tries
 * again. Every write uses commit, which writes to disk before returning.
 */
package com.ak.torch.base.config;

import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.ak.torch.base.context.ApplicationHelper;
import com.ak.torch.base.encrypt.AkMD5Utils;
import com.ak.torch.base.util.AkFPUtil;
import com.ak.torch.base.util.AkTimeUtils;

import java.util.UUID;

public class ConfCache {


    // sdk应用级的sp
    private static final String CONF_SP_NAME = "_sdk_config";

    private static final String KEY_OAID = "device_oaid";

    private static final String KEY_TIME = "last_upload_time";

    private static final String KEY_FP = "finger_print";//指纹持久化

    private static final String KEY_QDAS = "qdas_m2";//qdasid持久化

    /**
     * Each accessor fetches this preferences object again through ApplicationHelper instead of
     * keeping it.
     */
    public static SharedPreferences getSDKSp() {
        return ApplicationHelper.getSharedPreferences(CONF_SP_NAME);
    }

    /**
     * 距上次上传是否已超过一天
     */
    public static boolean isCanUpload() {
        SharedPreferences sdkSp = getSDKSp();
        // A missing time reads as 0, so before the first upload the check passes as long as the
        // clock is more than a day past the epoch.
        long newStartTimeMillisFromSP = sdkSp.getLong(KEY_TIME, 0);
        // One day is 86,400,000 ms, which fits in an int. Example: a last upload at 10,000,000 and
        // now 90,000,000 gives 80,000,000, under a day, so false; if the clock moves back, the
        // difference goes negative and the result is false.
        return AkTimeUtils.getCurrentTimeMillis() - newStartTimeMillisFromSP >= 1000 * 60 * 60 * 24;
    }

    /**
     * 设置最近一次上传设备信息到 Sp
     */
    public static void updateLastUploadTime() {
        SharedPreferences sdkSp = getSDKSp();
        SharedPreferences.Editor edit = sdkSp.edit();
        edit.putLong(KEY_TIME, AkTimeUtils.getCurrentTimeMillis());
        edit.commit();
    }

    /**
     * 获取 oaid
     */
    public static String getOAID() {
        SharedPreferences sdkSp = getSDKSp();
        // Returns null until setOAID has stored a value.
        return sdkSp.getString(KEY_OAID, null);
    }

    /**
     * 设置 oaid
     */
    public static void setOAID(String oaid) {
        SharedPreferences sdkSp = getSDKSp();
        sdkSp.edit().putString(KEY_OAID, oaid).commit();
    }

    public static String getFingerPrintFromSP() {
        SharedPreferences sdkSp = getSDKSp();
        String fp = sdkSp.getString(KEY_FP, "");
        if (TextUtils.isEmpty(fp)) {
            // The fingerprint is saved before it is read back; the key here is written only when
            // that read returns text.
            AkFPUtil.saveFingerprint();
            fp = AkFPUtil.getFingerprint();
            if (!TextUtils.isEmpty(fp)) {
                SharedPreferences.Editor edit = sdkSp.edit();
                edit.putString(KEY_FP, fp);
                edit.commit();
            } else {
                // Turns a null result into an empty string and leaves the key unset, so the next
                // call computes it again.
                fp = "";
            }
        }
        return fp;
    }

    public static String getQdasIdFromSP() {
        SharedPreferences sdkSp = getSDKSp();
        String id = sdkSp.getString(KEY_QDAS, "");
        if (TextUtils.isEmpty(id)) {
            String android_id = Settings.Secure.getString(ApplicationHelper.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Falls back to a random UUID when ANDROID_ID is empty; once stored, that id stays
            // fixed, but if storing is skipped, a new UUID is drawn on the next call.
            id = TextUtils.isEmpty(android_id) ? UUID.randomUUID().toString() : android_id;
            // The stored id is always the MD5 string of either source, never the raw value.
            id = AkMD5Utils.getStringMD5(id);
            if (!TextUtils.isEmpty(id)) {
                SharedPreferences.Editor edit = sdkSp.edit();
                edit.putString(KEY_QDAS, id);
                edit.commit();
            } else {
                id = "";
            }
        }

        return id;
    }

}

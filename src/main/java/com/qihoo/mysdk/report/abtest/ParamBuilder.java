/*
 * Builds the two parameter maps sent to the A/B test server. The common map holds the SDK, OS,
 * language, screen size, app version, model, last network time and a device type derived from
 * screen diagonal and density. The device map holds device identifiers outside safe mode, plus
 * board, operator, country, network, manufacturer, package, time zone, channel, user and the
 * joined test list.
 */
package com.qihoo.mysdk.report.abtest;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo.report.ReportConfig;
import com.qihoo.mysdk.report.session.ReportUtil;
import com.qihoo.mysdk.report.session.GlobalConfig;
import com.qihoo.sdk.qhdeviceid.QHDevice;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 辅助类
 */

final class ParamBuilder {
    /**
     * Both maps are shared statics, reused and returned on every call, so callers get live objects
     * and keys put once stay until overwritten or removed.
     */
    private static Map deviceParams = new HashMap();
    private static Map commonParams = new HashMap();

    /**
     * 公共头
     */
    public static Map buildCommonParams(Context applicationContext, String appKey) {

        commonParams.put("sv", "2.16.13_1aaf24f5");
        commonParams.put("os", "android");
        commonParams.put("ov", ReportUtil.getOsVersion());
        commonParams.put("la", Locale.getDefault().getLanguage());
        int h = AbTestController.screenHeight;
        // A screen dimension of 0 skips its put, leaving whatever an earlier call stored.
        if (h != 0) {
            commonParams.put("dh", h);
        }
        int w = AbTestController.screenWidth;
        if (w != 0) {
            commonParams.put("dw", w);
        }

        commonParams.put("vn", GlobalConfig.getAppVersion());
        commonParams.put("vc", ReportUtil.getVersionCode(applicationContext));
        // Brand goes into the device map, not the common one, so it appears there only after
        // buildCommonParams has run at least once.
        deviceParams.put("br", android.os.Build.BRAND);
        commonParams.put("mo", android.os.Build.MODEL);
        // The default of 0 and the positive check keep an unset time out of the map.
        long lastNetTime = ABTestSpUtil.getLong(applicationContext, appKey, "lnt", 0);
        if (lastNetTime > 0) {
            commonParams.put("lnt", lastNetTime);
        }

        if (AbTestController.screenHeight != 0 && AbTestController.screenWidth != 0) {
            // Diagonal in pixels divided by 160 times density gives inches. Example: 1080x1920 at
            // density 3.0 gives sqrt(1166400 + 3686400) ≈ 2202.9, divided by 480 ≈ 4.59, so
            // "android-phone".
            double screenInches = Math.sqrt(Math.pow(AbTestController.screenWidth, 2) + Math.pow(AbTestController.screenHeight, 2)) / (160 * AbTestController.density);
            String deviceType;
            if (screenInches < 2) {
                deviceType = "android-others";
            } else if (screenInches >= 2 && screenInches <= 6) {
                deviceType = "android-phone";
            } else {
                deviceType = "android-pad";
            }
            commonParams.put("dt", deviceType);
        }
        return commonParams;
    }

    /**
     * 设备信息
     */
    public static Map buildDeviceParams(Context applicationContext, AbTestConfig config, String appKey) {
        TelephonyManager tm = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = null;
        // Without a TelephonyManager the operator is parsed from null.
        if (tm != null) {
            simOperator = tm.getSimOperator();
        }
        // Safe mode skips every device identifier and removes any stored by an earlier call, since
        // the map is reused.
        if (!ReportConfig.isSafeMode(applicationContext)) {
            deviceParams.put("m1", QHDevice.getDeviceId(applicationContext, QHDevice.DataType.IMEI));
            deviceParams.put("m2", QHDevice.getDeviceId(applicationContext, QHDevice.DataType.M2));
            deviceParams.put("aid", QHDevice.getDeviceId(applicationContext, QHDevice.DataType.AndroidID));
            deviceParams.put("sid", QHDevice.getDeviceId(applicationContext, QHDevice.DataType.SerialNo));
        } else {
            deviceParams.keySet().removeAll(Arrays.asList("m1", "m2", "aid", "sid"));
        }
        deviceParams.put("bo", android.os.Build.BOARD);
        deviceParams.put("op", ReportUtil.parseOperator(simOperator));
        deviceParams.put("co", Locale.getDefault().getCountry());//国家
        deviceParams.put("ne", ReportUtil.getNetworkType(applicationContext));
        deviceParams.put("mf", android.os.Build.MANUFACTURER);
        deviceParams.put("pa", applicationContext.getPackageName());
        deviceParams.put("tz", GlobalConfig.getTimeZoneOffset());
        deviceParams.put("ch", config.channel);
        deviceParams.put("u", config.userId);
        String testList = ABTestSpUtil.getString(applicationContext, appKey, "join_abtest_testList", "");
        // An empty joined list removes the key, so a list sent by an earlier call is not sent
        // again.
        if (!TextUtils.isEmpty(testList)) {
            deviceParams.put("testList", testList);
        } else {
            deviceParams.remove("testList");
        }

        return deviceParams;
    }

}

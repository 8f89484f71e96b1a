/*
 * A JSONObject that collects the common tracking parameters about the host app, the SDK and the
 * device. It stays empty until fillFields is called, and CrashReporter then sends it as the upload
 * body.
 */
package com.ak.torch.report;

import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.context.ApplicationHelper;
import com.ak.torch.base.util.AkDeviceUtils;
import com.ak.torch.base.util.AkPackageUtil;
import com.ak.torch.base.util.AkScreenUtil;
import com.ak.torch.base.util.NetWorkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点公共参数（应用、SDK、设备）
 */
final class DeviceInfo extends JSONObject {

    /**
     * Fields are put in order and the first JSONException stops the rest, so a later field such as
     * screen size can be missing when an earlier put fails.
     */
    void fillFields() throws JSONException {
        String pkg = ApplicationHelper.getAppPackageName();
        // On Android's JSONObject, putting a null value removes the key, so a null app name,
        // version, OAID or channel code leaves that key out rather than sending null.
        put("appname", AkPackageUtil.getAppName(pkg));
        put("apppkg", pkg);
        put("appv", AkPackageUtil.getAppVersionName(pkg));
        put("sdkv", "5.25");
        put("sdkcorev", "3275");
        put("os", 1);
        put("osv", AkDeviceUtils.getSystemVersion());
        put("model", AkDeviceUtils.getModel());
        put("brand", String.valueOf(AkDeviceUtils.getDeviceBrand()));
        put("net", NetWorkUtils.getNetworkType());
        put("fp", SDKConfig.getFingerprint());
        put("oaid", AkDeviceUtils.getOAID());
        put("dip", AkScreenUtil.getDeviceDensity());
        put("sw", AkScreenUtil.getWidth());
        put("sh", AkScreenUtil.getHeight());
        put("so", AkScreenUtil.getOrientation());
        put("channelid", 7);
        put("channelcode", SDKConfig.sChannelCode);
    }
}

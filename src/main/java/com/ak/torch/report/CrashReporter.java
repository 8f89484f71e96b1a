/*
 * Uploads one crash report: the constructor fills the common device fields and adds the crash
 * text, and send() posts the resulting JSON to the crash endpoint.
 */
package com.ak.torch.report;

import com.ak.torch.base.config.Api;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.util.AkJSONUtil;

import org.json.JSONException;

/**
 * 崩溃日志上报
 */
final class CrashReporter {

    private final DeviceInfo params = new DeviceInfo();

    CrashReporter(String crash) {
        try {
            // A JSONException here is only logged, so the report still goes out with the fields
            // added before it and the crash text.
            params.fillFields();
        } catch (JSONException e) {
            AkLogUtils.debug(e);
        }
        AkJSONUtil.safePut(params, "crash", crash);
    }

    void send() {
        TrackingUploader.postTracking(Api.TORCH_HOST + "crash", params.toString(), "torch_crash", new RequestFailureListener());
    }
}

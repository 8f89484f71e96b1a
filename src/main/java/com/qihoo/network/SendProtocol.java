/*
 * Sends one form-encoded package by POST through ReportUtil.httpRequest and turns the outcome into
 * a SendResult without throwing. A status outside 2xx is recorded as "http" followed by the code,
 * and a thrown error as its toString.
 */
package com.qihoo.network;

import android.content.Context;

import com.qihoo.mysdk.report.session.GlobalConfig;
import com.qihoo.mysdk.report.session.ReportUtil;

import java.net.HttpURLConnection;

/** Posts the form to GlobalConfig.reportUrl; any 2xx answer is a success. */
final class SendProtocol implements ReportProtocol {
    /**
     * Only returned by getId; it does not change how the request is sent.
     */
    private final int protocolType;

    SendProtocol(int protocolType) {
        this.protocolType = protocolType;
    }

    @Override
    public int getId() {
        return protocolType;
    }

    @Override
    public SendResult send(Context context, String formData) {
        SendResult result = new SendResult();
        try {
            HttpURLConnection conn = ReportUtil.httpRequest(GlobalConfig.reportUrl, "POST", formData, "UTF-8");
            int code = conn.getResponseCode();
            // For example, 204 counts as success, while 304 or 500 is a failure.
            result.success = code >= 200 && code < 300;
            if (!result.success) {
                result.error = "http " + code;
            }
        } catch (Throwable e) {
            // For example, a timeout stores the exception's text and leaves success false.
            result.error = e.toString();
        }
        return result;
    }
}

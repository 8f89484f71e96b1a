/*
 * Posts a tracking body to a URL as an uncompressed AkHttpPost, labelled with the given worker
 * name, and hands the request outcome to the given listener. A Throwable raised while creating or
 * starting the request is logged through AkLogUtils.dev and not rethrown, so callers never see a
 * failure here.
 */
package com.ak.torch.report;

import android.text.TextUtils;

import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.net.AkBaseRequestProperty;
import com.ak.torch.base.net.AkHttpBase;
import com.ak.torch.base.net.AkHttpPost;
import com.ak.torch.base.net.AkOnRequestListener;

public final class TrackingUploader {
    public static void postTracking(String url, String body, String workerName, AkOnRequestListener akOnRequestListener) {
        AkBaseRequestProperty property = new AkBaseRequestProperty(url, body);
        property.setWorkName(workerName);
        property.setGzip(false);
        if (!TextUtils.isEmpty("")) {
            property.setUserAgent("");
        }
        try {
            AkHttpBase post = new AkHttpPost(property);
            post.setOnRequestListener(akOnRequestListener);
            post.start();
        } catch (Throwable e) {
            AkLogUtils.dev(e);
        }
    }
}

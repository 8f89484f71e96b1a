/*
 * Sends GET requests. It sets the method before the shared settings are applied and sends the
 * param bytes as the query string of the host URL.
 */
package com.ak.torch.base.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class AkHttpGet extends AkHttpBase {

    public AkHttpGet(AkBaseRequestProperty baseRequestProperty) {
        super(baseRequestProperty);
    }

    @Override
    protected HttpURLConnection configRequestProperty(
            HttpURLConnection httpURLConnection) throws IOException {
        httpURLConnection.setRequestMethod("GET");
        return super.configRequestProperty(httpURLConnection);
    }

    @Override
    protected HttpURLConnection createURLConnection() throws IOException {
        URL url = null;
        if (mBaseRequestProperty.getParam() != null && mBaseRequestProperty.getParam().length > 0) {
            url = new URL(mBaseRequestProperty.getHost() + "?" + new String(mBaseRequestProperty.getParam()));
        } else {
            url = new URL(mBaseRequestProperty.getHost());
        }
        HttpURLConnection httpURLConnection = null;
        // 检查是http还是https协议
        if (url.getProtocol().equalsIgnoreCase("HTTPS")) {
            httpURLConnection = (HttpsURLConnection) url.openConnection();
        } else {
            httpURLConnection = (HttpURLConnection) url.openConnection();
        }
        return httpURLConnection;
    }

}

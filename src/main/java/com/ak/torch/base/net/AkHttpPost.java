/*
 * Sends POST requests, writing the param bytes as the body, optionally gzip-compressed. The body
 * is written inside configRequestProperty, so by the time run() asks for the response code the
 * request has already been sent. Headers cannot change once the output stream is open, so
 * super.configRequestProperty and the gzip header both come before getOutputStream.
 */
package com.ak.torch.base.net;

import com.ak.torch.base.io.AkRecyleUtils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

public class AkHttpPost extends AkHttpBase {

    public AkHttpPost(AkBaseRequestProperty baseRequestProperty) {
        super(baseRequestProperty);
    }

    @Override
    protected HttpURLConnection configRequestProperty(HttpURLConnection httpURLConnection) throws IOException {
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setUseCaches(false);
        httpURLConnection.setDoOutput(true);
        // A chunk length of 0 selects the default chunk size, so the body is streamed in chunks
        // rather than buffered to compute a Content-Length.
        httpURLConnection.setChunkedStreamingMode(0);

        super.configRequestProperty(httpURLConnection);
        // An empty param, including one cleared by a redirect, sends no body at all.
        if (mBaseRequestProperty.getParam() != null && mBaseRequestProperty.getParam().length > 0) {

            OutputStream outputStream = null;
            if (mBaseRequestProperty.isGzip()) {
                httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
                outputStream = new GZIPOutputStream(httpURLConnection.getOutputStream());
            } else {
                outputStream = new BufferedOutputStream(httpURLConnection.getOutputStream());
            }

            try {
                outputStream.write(mBaseRequestProperty.getParam());
                outputStream.flush();
            } finally {
                // The stream must be closed, not just flushed, so the gzip trailer is written and
                // the chunked body ends; a failed write is closed too.
                AkRecyleUtils.close(outputStream);
            }
        }
        return httpURLConnection;
    }

    @Override
    protected HttpURLConnection createURLConnection() throws IOException, KeyManagementException, NoSuchAlgorithmException {
        // The params travel in the body, so the URL is the host alone.
        URL url = new URL(mBaseRequestProperty.getHost());
        HttpURLConnection httpURLConnection = null;
        // 检查是http还是https协议
        if (url.getProtocol().equalsIgnoreCase("HTTPS")) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
            httpURLConnection = httpsConnection;
        } else {
            httpURLConnection = (HttpURLConnection) url.openConnection();
        }
        return httpURLConnection;
    }

}

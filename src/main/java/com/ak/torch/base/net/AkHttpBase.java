/*
 * Runs one HTTP request, with retries, on a pool thread and reports the outcome through an
 * AkOnRequestListener. start() hands the object to AkHttpQueue, whose executor calls run(). Each
 * attempt asks the subclass for a new connection through createURLConnection, applies the shared
 * AkBaseRequestProperty in configRequestProperty, and reads a 2xx body in handleResponse.
 * Subclasses override configRequestProperty to set the HTTP method and may override handleResponse
 * to change what a success reports. A run ends through the success, retry-exhausted failed, or
 * exception callback.
 */
package com.ak.torch.base.net;

import android.text.TextUtils;

import com.ak.torch.base.io.AkRecyleUtils;
import com.ak.torch.base.log.AkLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

public abstract class AkHttpBase implements Runnable {

    /** Redirects followed in one run before each further one counts as an attempt. */
    private static final int MAX_REDIRECTS = 20;

    public AkHttpBase(AkBaseRequestProperty baseRequestProperty) {
        this.mBaseRequestProperty = baseRequestProperty;
    }

    public AkBaseRequestProperty getRequestProperty() {
        return this.mBaseRequestProperty;
    }

    public AkHttpBase setOnRequestListener(AkOnRequestListener listener) {
        this.mOnRequestListener = listener;
        return this;
    }

    /**
     * Holds the connection of the latest attempt. It is disconnected only when the next attempt
     * begins, so after run() returns, getHttpURLConnection still exposes it.
     */
    protected HttpURLConnection mHttpURLConnection = null;

    protected AkOnRequestListener mOnRequestListener;

    protected AkBaseRequestProperty mBaseRequestProperty;

    /**
     * Copies the property values onto a fresh, unconnected connection. Null or empty strings are
     * skipped, so the connection keeps its own default for that header. The custom headers are set
     * last, so they replace any earlier header of the same name.
     */
    protected HttpURLConnection configRequestProperty(HttpURLConnection httpURLConnection) throws IOException {

        httpURLConnection.setDoInput(mBaseRequestProperty.isDoInput());
        httpURLConnection.setReadTimeout(mBaseRequestProperty.getReadTimeout());
        httpURLConnection.setConnectTimeout(mBaseRequestProperty.getConnectTimeout());
        httpURLConnection.setInstanceFollowRedirects(mBaseRequestProperty.isInstanceFollowRedirects());

        if (!TextUtils.isEmpty(mBaseRequestProperty.getUserAgent())) {
            httpURLConnection.setRequestProperty("User-Agent", mBaseRequestProperty.getUserAgent());
        }

        if (!TextUtils.isEmpty(mBaseRequestProperty.getCookie())) {
            httpURLConnection.setRequestProperty("Cookie", mBaseRequestProperty.getCookie());
        }

        if (!TextUtils.isEmpty(mBaseRequestProperty.getConnectionType())) {
            httpURLConnection.setRequestProperty("Connection", mBaseRequestProperty.getConnectionType());
        }

        if (!TextUtils.isEmpty(mBaseRequestProperty.getAcceptEncoding())) {
            httpURLConnection.setRequestProperty("Accept-Encoding", mBaseRequestProperty.getAcceptEncoding());
        }

        if (!TextUtils.isEmpty(mBaseRequestProperty.getContentType())) {
            httpURLConnection.setRequestProperty("Content-Type", mBaseRequestProperty.getContentType());
        }
        HashMap<String, String> headers = mBaseRequestProperty.getHeaders();
        Iterator<String> iterator = headers.keySet().iterator();

        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            httpURLConnection.setRequestProperty(key, headers.get(key));
        }
        return httpURLConnection;
    }

    /**
     * Reads the whole body into memory in 1024-byte chunks, passes it to the success callback and
     * returns it. A read error propagates to run(), which records it as a failed attempt and may
     * retry.
     */
    protected byte[] handleResponse(HttpURLConnection httpURLConnection,
                                    int responseCode) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        InputStream inputStream = getInputStream(httpURLConnection);
        if (inputStream != null) {
            // Closed also when a read fails; the failure then reaches the catch in run().
            try {
                int count = 0;
                while ((count = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, count);
                }
            } finally {
                AkRecyleUtils.close(inputStream, outputStream);
            }
        }

        // Still valid after close, because closing a ByteArrayOutputStream has no effect on its
        // contents.
        byte[] bytes = outputStream.toByteArray();

        if (mOnRequestListener != null) {
            mOnRequestListener.OnRequestListenerSuccess(this, responseCode, bytes);
        }
        return bytes;
    }

    public HttpURLConnection getHttpURLConnection() {
        return this.mHttpURLConnection;
    }

    @Override
    public void run() {
        // Pool threads are reused, so the name is set again on every run.
        if (TextUtils.isEmpty(this.mBaseRequestProperty.getWorkName())) {
            Thread.currentThread().setName("ak_http");
        } else {
            Thread.currentThread().setName(this.mBaseRequestProperty.getWorkName());
        }
        // Stays -1 until a response arrives. The value from the last attempt that reached
        // getResponseCode is what the failed callback receives.
        int responseCode = -1;

        int runTimes = 0;
        int redirects = 0;
        Throwable error = null;
        boolean success = false;
        //进行请求任务请求
        do {

            // Only attempts after the first wait for retryInterval and then report the attempt
            // index and the configured retry count. An interrupt ends the sleep early, and the
            // attempt still goes ahead.
            if (runTimes > 0) {
                try {
                    Thread.sleep(this.mBaseRequestProperty.getRetryInterval());
                } catch (InterruptedException e) {
                    AkLogUtils.dev(e);
                }
                if (this.mOnRequestListener != null) {
                    this.mOnRequestListener.OnRequestListenerRetry(this, runTimes,
                            this.mBaseRequestProperty.getRetryCount());
                }
            }
            // Reset on each attempt so the final callback reflects only the last one. For example,
            // if the first attempt throws and the second gets a 500, the result is the failed
            // callback, not the exception callback.
            error = null;
            success = false;
            try {
                // The previous attempt's connection is released before the next one opens.
                if (this.mHttpURLConnection != null) {
                    this.mHttpURLConnection.disconnect();
                }
                this.mHttpURLConnection = configRequestProperty(createURLConnection());
                responseCode = this.mHttpURLConnection.getResponseCode();
                // Any 2xx status is a success. For example, a 404 leaves success false, and if
                // retries remain the loop sleeps and tries again.
                if (responseCode >= HttpURLConnection.HTTP_OK && responseCode < 300) {
                    handleResponse(this.mHttpURLConnection, responseCode);
                    success = true;
                } else {
                    success = false;
                }

                // A redirect changes the host (a relative Location is resolved against the current
                // URL) and drops the params; continue jumps to the loop condition without raising
                // runTimes, so the first MAX_REDIRECTS redirects do not use up retries. Any further
                // redirect counts as a failed attempt, so a redirect loop ends.
                if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                        || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                        || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                    //更改请求地址
                    this.mBaseRequestProperty.setHost(new URL(this.mHttpURLConnection.getURL(),
                            this.mHttpURLConnection.getHeaderField("Location")).toString());
                    //清空请求参数
                    this.mBaseRequestProperty.setParam(null);
                    if (++redirects <= MAX_REDIRECTS) {
                        continue;
                    }
                }
            } catch (Throwable e) {
                error = e;
                AkLogUtils.dev(e);
            }
            if (success) {
                return;
            }
            // Example with retryCount 1: after the first failure runTimes is 1 and 1 >= 1 loops
            // again; after the second it is 2 and the loop ends, so two attempts in total.
            runTimes += 1;
        }
        while (this.mBaseRequestProperty.getRetryCount() >= runTimes);
        // If the last attempt threw, the exception callback is used. Otherwise the failed callback
        // gets the last status code, which is a 3xx when the final attempt was a redirect past
        // MAX_REDIRECTS.
        if (error != null) {
            if (this.mOnRequestListener != null) {
                this.mOnRequestListener.OnRequestListenerException(this, error, error.toString());
            }
        } else {
            if (this.mOnRequestListener != null) {
                this.mOnRequestListener.OnRequestListenerFailed(this, responseCode);
            }
        }
    }

    /**
     * Wraps the stream in GZIPInputStream when the server declares Content-Encoding gzip, compared
     * case-insensitively. Any other encoding is returned unchanged.
     */
    protected InputStream getInputStream(HttpURLConnection httpURLConnection) throws IOException {
        InputStream inputStream = httpURLConnection.getInputStream();
        String encoding = httpURLConnection.getHeaderField("Content-Encoding");
        if (!TextUtils.isEmpty(encoding) && encoding.equalsIgnoreCase("gzip")) {
            inputStream = new GZIPInputStream(inputStream);
        }
        return inputStream;

    }

    /**
     * Must build a new, unconnected connection from the current host and params. run() calls it on
     * every attempt, so a host changed by a redirect is picked up.
     */
    protected abstract HttpURLConnection createURLConnection() throws IOException, KeyManagementException, NoSuchAlgorithmException;

    /**
     * Returns at once; the request runs later on a thread of AkHttpQueue's shared pool.
     */
    public void start() {
        AkHttpQueue.getInstance().enqueue(this);
    }
}

/*
 * Holds every setting for one HTTP request: the target host, the body or query bytes, timeouts,
 * header values, the retry policy and a thread name. Each setter returns the same instance, so
 * calls can be chained. AkHttpBase and its subclasses read these values each time they build a
 * connection. On a redirect, run() writes back into this object by replacing the host and clearing
 * the params, so the request that uses an instance also changes it.
 */
package com.ak.torch.base.net;

import com.ak.torch.base.log.AkLogUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * <p>
 * 网络请求属性，请求所有的属性都保存在这个地方
 */
public class AkBaseRequestProperty {

    private String mHost;// 请求地址

    /**
     * Null when the String constructor gets null or after a redirect clears it. getParam hides
     * this by returning an empty array instead.
     */
    private byte[] mParam;// 请求参数,UTF-8编码

    /**
     * Both timeouts are milliseconds and are passed unchanged to HttpURLConnection, where zero
     * means no limit.
     */
    private int mConnectTimeout = 15 * 1000;// 连接超时时间，默认15秒

    private int mReadTimeout = 15 * 1000;// 读取超时时间，默认15秒

    private String mUserAgent;// 标识

    private String mCookie;// 当前请求cookie

    private String mConnectionType = "Keep-Alive";// 是否保持长链接

    private boolean mDoOutput = true;// 是否有输出流

    private boolean mDoInput = true;// 是否有输入流

    /**
     * run() makes at most retryCount + 1 attempts, not counting followed redirects. With 0 it
     * tries once; with 2 it tries three times.
     */
    private int mRetryCount = 0; // 失败重试的次数，默认不重试

    /**
     * Milliseconds slept before each attempt after the first.
     */
    private long mRetryInterval = 1000 * 5;// 失败的重试间隔，默认5秒

    private int mNetModule = 0;// 程序内部标识，用来区分请求的模块

    private String mAcceptEncoding = "gzip";// 请求编码格式

    /**
     * Read by AkHttpPost: when true, the body is gzip-compressed and sent with Content-Encoding:
     * gzip.
     */
    private boolean mGzip = false;// 参数是否需要进行压缩

    /**
     * An empty value means no Content-Type header is sent, because configRequestProperty skips
     * empty strings.
     */
    private String mContentType = "";

    /**
     * These headers are applied after the fixed ones, so an entry with the same name as a fixed
     * header, such as Cookie, replaces the value taken from mCookie.
     */
    private HashMap<String, String> mHeaders = new HashMap<>();

    /**
     * When empty, run() names the worker thread "ak_http" instead.
     */
    private String mWorkName = "";

    private boolean mInstanceFollowRedirects = true;

    private int mPriority = 0;


    /**
     * Stores param as UTF-8 bytes, and a null param leaves mParam null. Java always supports
     * UTF-8, so the catch branch only logs.
     */
    public AkBaseRequestProperty(String host, String param) {
        this.mHost = host;
        if (param != null) {
            try {
                this.mParam = param.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                AkLogUtils.debug(e);
            }
        }
    }

    /**
     * Keeps the given array itself, so later writes to that array change the body that is sent.
     */
    public AkBaseRequestProperty(String host, byte[] param) {
        this.mHost = host;
        this.mParam = param;
    }

    public String getHost() {
        return mHost;
    }

    public AkBaseRequestProperty setHost(String host) {
        this.mHost = host;
        return this;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public AkBaseRequestProperty setConnectTimeout(int connectTimeout) {
        this.mConnectTimeout = connectTimeout;
        return this;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public AkBaseRequestProperty setReadTimeout(int mReadTimeout) {
        this.mReadTimeout = mReadTimeout;
        return this;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public AkBaseRequestProperty setUserAgent(String mUserAgent) {
        this.mUserAgent = mUserAgent;
        return this;
    }

    public String getConnectionType() {
        return mConnectionType;
    }

    public AkBaseRequestProperty setConnectionType(String mConnectionType) {
        this.mConnectionType = mConnectionType;
        return this;
    }

    public String getCookie() {
        return mCookie;
    }

    public AkBaseRequestProperty setCookie(String mCookie) {
        this.mCookie = mCookie;
        return this;
    }

    /**
     * Never returns null: a missing param gives a new zero-length array, so callers only need to
     * test the length.
     */
    public byte[] getParam() {
        byte[] param = this.mParam;
        return param == null ? new byte[0] : param;
    }

    public AkBaseRequestProperty setParam(byte[] mParam) {
        this.mParam = mParam;
        return this;
    }

    public boolean isDoOutput() {
        return mDoOutput;
    }

    public AkBaseRequestProperty setDoOutput(boolean mDoOutput) {
        this.mDoOutput = mDoOutput;
        return this;
    }

    public boolean isDoInput() {
        return mDoInput;
    }

    public AkBaseRequestProperty setDoInput(boolean mDoInput) {
        this.mDoInput = mDoInput;
        return this;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public AkBaseRequestProperty setRetryCount(int mRetryCount) {
        this.mRetryCount = mRetryCount;
        return this;
    }

    public long getRetryInterval() {
        return mRetryInterval;
    }

    public AkBaseRequestProperty setRetryInterval(long mRetryInterval) {
        this.mRetryInterval = mRetryInterval;
        return this;
    }

    public int getPriority() {
        return mPriority;
    }

    public AkBaseRequestProperty setPriority(int mPriority) {
        this.mPriority = mPriority;
        return this;
    }

    public int getNetModule() {
        return mNetModule;
    }

    public AkBaseRequestProperty setNetModule(int netModule) {
        this.mNetModule = netModule;
        return this;
    }

    public String getAcceptEncoding() {
        return mAcceptEncoding;
    }

    public AkBaseRequestProperty setAcceptEncoding(String mAcceptEncoding) {
        this.mAcceptEncoding = mAcceptEncoding;
        return this;
    }

    public boolean isGzip() {
        return mGzip;
    }

    public AkBaseRequestProperty setGzip(boolean mGzip) {
        this.mGzip = mGzip;
        return this;
    }

    public String getContentType() {
        return mContentType;
    }

    public AkBaseRequestProperty setContentType(String mContentType) {
        this.mContentType = mContentType;
        return this;
    }

    /**
     * Returns the live map, so entries added to it by a caller are sent with the request.
     */
    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }

    public AkBaseRequestProperty addHeaders(String key, String value) {
        this.mHeaders.put(key, value);
        return this;
    }

    /**
     * A null argument is ignored and the current map is kept. Otherwise the given map replaces it
     * and is used directly.
     */
    public AkBaseRequestProperty setHeaders(HashMap<String, String> headers) {
        if (headers != null) {
            this.mHeaders = headers;
        }
        return this;
    }

    public String getWorkName() {
        return mWorkName;
    }

    public AkBaseRequestProperty setWorkName(String mWorkName) {
        this.mWorkName = mWorkName;
        return this;
    }

    public boolean isInstanceFollowRedirects() {
        return mInstanceFollowRedirects;
    }

    public AkBaseRequestProperty setInstanceFollowRedirects(boolean mInstanceFollowRedirects) {
        this.mInstanceFollowRedirects = mInstanceFollowRedirects;
        return this;
    }

}

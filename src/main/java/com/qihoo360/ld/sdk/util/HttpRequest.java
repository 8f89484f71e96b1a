/*
 * Performs a GET request to a fixed URL with caller-supplied headers and returns the body as a
 * string. execute calls openConnection, which configures the connection and wraps it in
 * HttpResponse. The HttpResponse constructor reads the status code, which sends the request, and
 * throws HttpStatusException for codes outside 200–399. RequestParams is a small builder that
 * holds URL-encoded values and a header map.
 */
package com.qihoo360.ld.sdk.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class HttpRequest {

    private final URL url;

    private final Map headers;

    /**
     * The byte argument is ignored; it only gives the public constructor a different signature
     * from the private two-argument one.
     */
    public HttpRequest(URL url, Map headers, byte ignored) {
        this(url, headers);
    }

    private HttpRequest(URL url, Map headers) {
        this.url = url;
        this.headers = headers;
    }

    /**
     * 执行GET请求
     *
     * @return 返回内容
     */
    public final String execute() {
        try {
            final HttpResponse response = openConnection();
            try {
                // readString already closes the input stream; closeQuietly then tries to close it
                // again and disconnects. Any failure, HttpStatusException included, is rethrown
                // unchecked.
                return IoUtils.readString(response.connection.getInputStream());
            } finally {
                IoUtils.closeQuietly(response);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private HttpResponse openConnection() throws HttpStatusException {
        HttpURLConnection connection = null;
        IOException ex = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Connection", "close");
            connection.setConnectTimeout(45000);//连接超时时间
            connection.setReadTimeout(60000);//读取超时时间
            Logger.logDebug("GET:%s", url);
            connection.setRequestMethod("GET");// 指定请求为Get
            // Every header key and value must be a String, or the casts throw ClassCastException.
            final Iterator iterator = headers.keySet().iterator();
            while (iterator.hasNext()) {
                final String key = (String) iterator.next();
                connection.setRequestProperty(key, (String) headers.get(key));
            }
            return new HttpResponse(connection);
        } catch (final IOException ioe) {
            ex = ioe;
        }

        if (connection != null) {
            try {
                // 读取HTTP错误信息
                String response = IoUtils.readString(connection.getErrorStream());
                Logger.logDebug("error request url:%s,error:%s", url, response);
            } catch (Exception ignore) {
            }
        }

        if (null != connection) {
            connection.disconnect();
        }
        // This constructor sets statusCode to -1, which tells the caller that the failure was not
        // a status code.
        throw new HttpStatusException(ex);
    }

    // 不声明受检异常直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public static final class RequestParams {
        public final Map params = new HashMap();// url后附带参数
        public final Map headers = new HashMap();// 头部信息

        public final RequestParams put(final String key, final Object value) {
            // A null value keeps the key mapped to null. Any other value goes through toString and
            // is URL-encoded as UTF-8, e.g. "a b&c" becomes "a+b%26c".
            if (value == null) {
                params.put(key, null);
            } else {
                try {
                    params.put(key, URLEncoder.encode(value.toString(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw sneakyThrow(e);
                }
            }
            return this;
        }
    }

    public final static class HttpResponse implements Closeable {
        final HttpURLConnection connection;// the HTTP url connection
        private final int responseCode;// the response code

        HttpResponse(final HttpURLConnection connection) throws HttpStatusException {
            this.connection = connection;
            try {
                // getResponseCode sends the request and blocks up to the connect and read timeouts
                // set in openConnection.
                this.responseCode = connection.getResponseCode();
                Logger.logDebug(String.format("Response response code:%s ", this.responseCode));
            } catch (IOException e) {
                throw new HttpStatusException(e);
            }
            // 2xx and 3xx codes pass, e.g. 304 is accepted, while 404 throws
            // HttpStatusException(404).
            if (this.responseCode < 200 || this.responseCode >= 400) {
                throw new HttpStatusException(this.responseCode);
            }
        }

        @Override
        public final void close() {
            try {
                // getInputStream can throw for error responses; that is ignored so that disconnect
                // still runs.
                IoUtils.closeQuietly(connection.getInputStream());
            } catch (final Exception ignored) {
            }
            connection.disconnect();
        }
    }
}

/*
 * A GET whose success result is the final URL the connection ended at, not the response body.
 */
package com.ak.torch.base.net;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class AkHttpGetRedirect extends AkHttpGet {

    public AkHttpGetRedirect(AkBaseRequestProperty baseRequestProperty) {
        super(baseRequestProperty);
    }

    @Override
    protected byte[] handleResponse(HttpURLConnection httpURLConnection, int responseCode) throws UnsupportedEncodingException {
        URL url = httpURLConnection.getURL();
        if (url != null) {
            byte[] retData = url.toString().getBytes("UTF-8");
            if (mOnRequestListener != null) {
                mOnRequestListener.OnRequestListenerSuccess(this, responseCode, retData);
            }
        }
        return new byte[0];
    }

}

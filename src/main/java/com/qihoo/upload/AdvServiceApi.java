package com.qihoo.upload;

import android.content.Context;

/** The ad service that starts the activation report. */
interface AdvServiceApi {
    void init(Context context, AdvCallback callback);
}

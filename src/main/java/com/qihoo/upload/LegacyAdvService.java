package com.qihoo.upload;

import android.content.Context;

/** Starts the activation report once, without waiting for device ids. */
final class LegacyAdvService implements AdvServiceApi {

    @Override
    public void init(Context context, AdvCallback callback) {
        callback.callBack();
    }
}

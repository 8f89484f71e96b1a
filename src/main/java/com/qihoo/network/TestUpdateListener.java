package com.qihoo.network;

import android.content.Context;

/** A way of sending one package of stats to the server. */
interface TestUpdateListener {

    int getId();

    AbTestClient send(Context context, String formData) throws Exception;
}

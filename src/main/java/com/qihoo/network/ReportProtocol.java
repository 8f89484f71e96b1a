package com.qihoo.network;

import android.content.Context;

/** A way of sending one package of stats to the server. */
interface ReportProtocol {

    int getId();

    SendResult send(Context context, String formData) throws Exception;
}

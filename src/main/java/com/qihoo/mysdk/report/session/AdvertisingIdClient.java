/*
 * Binds to the Play services advertising-id service and waits for its binder. It then reads the id
 * and the opt-out flag through two raw binder transactions, each written with the service's
 * interface token. The connection callback hands the binder to the blocked caller through a
 * one-slot queue. Once the bind has succeeded, the service is unbound in a finally block.
 */
package com.qihoo.mysdk.report.session;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Client of the Google Play services advertising-id service. Call it off the main thread; it
 * throws when the service is absent or does not answer.
 */
final class AdvertisingIdClient {

    static final class AdResult {
        String advertisingId;
        boolean optOut;
    }

    private static final String TOKEN = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    static AdResult getAdInfo(Context context) throws Exception {
        // Capacity 1: the callback offers the binder on the main thread while the caller blocks in
        // poll. If a second connect finds the slot full, offer drops it.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        // A false result means nothing was bound, so the try and its unbind are never entered.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("advertising id service not found");
        }
        try {
            // Waits at most 2 seconds; poll gives null on timeout.
            IBinder binder = binders.poll(2, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IllegalStateException("advertising id service timeout");
            }
            AdResult result = new AdResult();
            Parcel reply = transact(binder, 1, false);
            result.advertisingId = reply.readString();
            reply.recycle();
            // Code 2 sends an extra int 1 after the token. Any non-zero int in the reply sets
            // optOut.
            reply = transact(binder, 2, true);
            result.optOut = reply.readInt() != 0;
            reply.recycle();
            return result;
        } finally {
            // Runs after every outcome of the try, including timeouts and transaction errors.
            context.unbindService(connection);
        }
    }

    private static Parcel transact(IBinder binder, int code, boolean withArg) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(TOKEN);
            if (withArg) {
                data.writeInt(1);
            }
            binder.transact(code, data, reply, 0);
            // Rethrows an exception the service wrote into the reply before the caller reads the
            // payload.
            reply.readException();
            return reply;
        } finally {
            data.recycle();
        }
    }
}

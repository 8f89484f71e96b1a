/*
 * Handles the bound OAID service. On OaidHelper's executor it reads the OAID through OaidInterface
 * and stores it in OaidHelper.oaid when supported, then unbinds and releases the latch that
 * getOaid waits on.
 */
package com.qihoo.mysdk.report.session;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qihoo.report.InitTask;

import java.util.concurrent.CountDownLatch;

final class OaidServiceConnection implements ServiceConnection {

    final CountDownLatch latch;
    final Context context;

    OaidServiceConnection(Context context, CountDownLatch latch) {
        this.context = context;
        this.latch = latch;
    }

    @Override
    public final void onServiceConnected(ComponentName name, final IBinder service) {
        OaidHelper.executor.submit(new InitTask(false) {
            @Override
            public void doWork() {
                try {
                    ReportUtil.log("MSAHelper", "Service has unexpectedly onServiceConnected");
                    OaidInterface oaidInterface = OaidInterface.Stub.asInterface(service);
                    // When unsupported, oaid stays empty and getOaid counts the call as a failure.
                    if (oaidInterface.isSupported()) {
                        OaidHelper.oaid = oaidInterface.getOaid();
                    }
                    ReportUtil.log("MSAHelper", "onServiceConnected: oaid: " + OaidHelper.oaid);
                } catch (Throwable e){
                    ReportUtil.logError("MSAHelper","updateOAID", e);
                } finally {
                    // Done in finally so the binding is dropped and the waiter wakes even when the
                    // binder call throws.
                    context.unbindService(OaidServiceConnection.this);
                    latch.countDown();
                }
            }
        });
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // The latch is released only from onServiceConnected, so a service that never connects
        // leaves getOaid waiting out its 2-second timeout.
        ReportUtil.log("MSAHelper","Service has unexpectedly disconnected");
    }
}

/*
 * Turns a test change into a TEST_UPDATED broadcast for one appKey, delivered only within the
 * app's package and to holders of the package-named permission, where TestUpdateReceiver passes it
 * to that appKey's listener.
 */
package com.qihoo.mysdk.report.abtest;

import android.content.Context;
import android.content.Intent;

/**
 * 更新通知
 */
final class AbTestUpdateNotifier implements AbTestListener {

    private final Context appContext;
    private final String appkey;

    AbTestUpdateNotifier(Context context, String appKey) {
        // Keeps the application context so the notifier does not hold on to a shorter-lived one.
        this.appContext = context.getApplicationContext();
        this.appkey = appKey;
    }

    @Override
    public final void onTestChanged() {
        Intent intent = new Intent(ABTestReceiverManager.qualifiedAction(this.appContext, ".TEST_UPDATED"));
        intent.setPackage(this.appContext.getPackageName());
        intent.putExtra("appKey", this.appkey);
        // This must equal ABTestReceiverManager's permission string, or the registered receiver
        // will not get the broadcast.
        String perm = this.appContext.getPackageName() + ".QDAS_MESSAGE";
        AbTestLog.logInfo("sending intent:" + intent.toString() + ",perm:" + perm);

        this.appContext.sendBroadcast(intent, perm);
    }
}

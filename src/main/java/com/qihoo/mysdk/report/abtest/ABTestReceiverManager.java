/*
 * A single shared instance manages two broadcast receivers on package-prefixed actions, along with
 * the per-appKey listener map that TestUpdateReceiver dispatches to. setListener registers the
 * TEST_UPDATED receiver when a listener is first added and unregisters it when given a null
 * listener. registerCompletionReceiver registers the TEST_UPDATED_COMPLETED receiver once. Sending
 * and receiving both use the app's package and a permission named after it.
 */
package com.qihoo.mysdk.report.abtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

/**
 *广播发送
 */
final class ABTestReceiverManager {

    final static ABTestReceiverManager INSTANCE = new ABTestReceiverManager();

    private BroadcastReceiver updateReceiver;

    private BroadcastReceiver completedReceiver;

    /**
     * Keyed by appKey; TestUpdateReceiver reads it to find the listener for an incoming intent.
     */
    Map listeners = new HashMap();

    ABTestReceiverManager() {
    }

    static String qualifiedAction(Context context, String actionName) {
        // Example: package "com.example.app" with ".TEST_UPDATED" gives
        // "com.example.app.TEST_UPDATED", so different apps' actions do not share a name.
        return context.getPackageName() + actionName;
    }

    private static String messagePermission(Context context) {
        return context.getPackageName() + ".QDAS_MESSAGE";
    }

    static void sendTestUpdateCompleted(Context context, String appkey) {
        AbTestLog.logInfo("sendTestUpdateCompleted");
        Intent intent = new Intent(qualifiedAction(context, ".TEST_UPDATED_COMPLETED"));
        intent.setPackage(context.getPackageName());
        intent.putExtra("appKey", appkey);
        // setPackage keeps delivery inside this app, and the permission limits it to receivers
        // holding the package-named permission.
        context.sendBroadcast(intent, messagePermission(context));
    }

    final synchronized void setListener(String appkey, AbTestListener listener) {
        Context applicationContext = AbTestSdk.appContext;
        if (applicationContext == null) {
            AbTestLog.logException("context is null.", new Throwable());
            return;
        }

        // A null listener removes the shared update receiver even if other appKeys still have
        // entries in the map, then drops this appKey's entry.
        if (listener == null) {
            if (null != this.updateReceiver) {
                applicationContext.unregisterReceiver(this.updateReceiver);
                this.updateReceiver = null;
            }

            this.listeners.remove(appkey);
        } else {
            // Registered only once; later appKeys reuse the same receiver through the listeners
            // map.
            if (null == this.updateReceiver) {
                BroadcastReceiver receiver = new TestUpdateReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(qualifiedAction(applicationContext, ".TEST_UPDATED"));
                this.updateReceiver = receiver;
                applicationContext.registerReceiver(receiver, filter, messagePermission(applicationContext), null);
            }

            this.listeners.put(appkey, listener);
        }

    }

    final synchronized void registerCompletionReceiver(Context applicationContext) {
        if (applicationContext == null) {
            AbTestLog.logException("context is null.", new Throwable());
            return;
        }

        // Registered at most once per process, and never unregistered here.
        if (null == this.completedReceiver) {
            BroadcastReceiver receiver = new TestUpdateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(qualifiedAction(applicationContext, ".TEST_UPDATED_COMPLETED"));
            this.completedReceiver = receiver;
            applicationContext.registerReceiver(receiver, filter, messagePermission(applicationContext), null);
        }

    }

}

/*
 * Passes the package-prefixed broadcasts to the listener registered in ABTestReceiverManager for
 * the intent's appKey. TEST_UPDATED calls onTestChanged, and TEST_UPDATED_COMPLETED sets the
 * completion flag in that appKey's preferences. Intents with no appKey or no registered listener
 * are ignored, and any failure is logged.
 */
package com.qihoo.mysdk.report.abtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 本地broadcast 监听
 */
final class TestUpdateReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            AbTestLog.logInfo("received intent:" + intent.toString());
            final ABTestReceiverManager instance = ABTestReceiverManager.INSTANCE;
            String appKey = intent.getStringExtra("appKey");
            // The listener lookup gates both actions, so the completion flag is set only in a
            // process where a listener exists for this appKey.
            final AbTestListener abTestListener = appKey == null ? null : (AbTestListener) instance.listeners.get(appKey);
            if (null != abTestListener && intent.getAction() != null) {
                AbTestLog.logInfo("onReceive: action: " + intent.getAction());
                // Actions are matched against full names built from the receiving context's
                // package.
                if (intent.getAction().equals(ABTestReceiverManager.qualifiedAction(context, ".TEST_UPDATED"))) {
                    abTestListener.onTestChanged();
                } else if (intent.getAction().equals(ABTestReceiverManager.qualifiedAction(context, ".TEST_UPDATED_COMPLETED"))) {
                    final boolean completed = ABTestSpUtil.getBoolean(context, appKey, "KEY_ABTEST_UPDATE_IS_COMPLETED", false);
                    // Written only when not already true.
                    if (!completed) {
                        ABTestSpUtil.putValue(context, appKey, "KEY_ABTEST_UPDATE_IS_COMPLETED", true);
                    }
                }
            }
        } catch (Throwable e) {
            AbTestLog.logException("error ABTestListenerBroadcastReceiver onReceive", e);
        }
    }
}

package com.qihoo.mysdk.report.abtest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.report.InitTask;

import java.lang.ref.WeakReference;

/**
 * Relays a test change to an app listener on the main thread, holding both the context and the
 * listener weakly. After the listener runs, it records completion either by broadcasting
 * TEST_UPDATED_COMPLETED or by setting the completion flag in this appKey's preferences, unless
 * skipCompletionMark is set.
 */
final class CallbackNotifier implements AbTestListener {

    private final WeakReference<Context> contextRef;
    /**
     * Weak, so a collected listener silently drops the notification and no completion is recorded.
     */
    private final WeakReference callbackRef;
    private final Handler handler;
    private final boolean broadcastCompletion;
    private final boolean skipCompletionMark;
    private final String appkey;

    CallbackNotifier(Context context, String appKey, boolean broadCastCompletion, boolean skipCompletionMark, AbTestListener listener) {
        this.appkey = appKey;
        this.skipCompletionMark = skipCompletionMark;
        this.broadcastCompletion = broadCastCompletion;
        this.contextRef = new WeakReference(context);
        this.callbackRef = listener != null ? new WeakReference(listener) : null;
        // Bound to the main looper, so the listener runs on the UI thread whatever thread reported
        // the change.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onTestChanged() {

        this.handler.post(new InitTask(false) {
            @Override
            public final void doWork() {
                final AbTestListener listener = callbackRef == null ? null : (AbTestListener) callbackRef.get();
                if (listener == null) {
                    return;
                }
                listener.onTestChanged();
                // The listener still gets called, but no completion is recorded.
                if (skipCompletionMark) {
                    return;
                }
                if (contextRef.get() == null) {
                    return;
                }
                if (broadcastCompletion) {
                    // TestUpdateReceiver sets the same flag in the receiving process, but only
                    // where a listener is registered for this appKey.
                    ABTestReceiverManager.sendTestUpdateCompleted(contextRef.get(), appkey);

                } else {
                    final boolean completed = ABTestSpUtil.getBoolean(contextRef.get(), appkey, "KEY_ABTEST_UPDATE_IS_COMPLETED", false);
                    // Writes only when the flag is not already true, avoiding a redundant
                    // preference write.
                    if (!completed) {
                        ABTestSpUtil.putValue(contextRef.get(), appkey, "KEY_ABTEST_UPDATE_IS_COMPLETED", true);
                    }
                }
            }
        });
    }
}

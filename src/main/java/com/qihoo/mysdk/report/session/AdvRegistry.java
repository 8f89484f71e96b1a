/*
 * Runs one task on the SDK executor per registration; the task reads the OAID through OaidHelper,
 * calls onLoaded and then onFinished. Nothing in this class calls onUpdated.
 */
package com.qihoo.mysdk.report.session;

import android.content.Context;

import com.qihoo.report.core.task.TaskExecutor;

/** Tells a listener, off the calling thread, when the device's OAID has been read. */
public final class AdvRegistry {

    public interface AdvListener {
        void onLoaded(boolean success, int code);

        void onUpdated(boolean success, int code);

        void onFinished();
    }

    public static void register(final Context context, final AdvListener listener) {
        TaskExecutor.getInstance(context).execute(new Runnable() {
            @Override
            public void run() {
                String oaid = OaidHelper.getOaid(context);
                // Success means a non-null, non-empty id. The code argument is 0 on this path.
                listener.onLoaded(oaid != null && oaid.length() > 0, 0);
                listener.onFinished();
            }
        });
    }
}

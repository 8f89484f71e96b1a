/*
 * Keeps one app-wide receiver for network-change and package-added broadcasts, plus any actions
 * callers add, and forwards each accepted broadcast to this observable's observers. Every
 * registered action has an interval and a timestamp that the current time must pass before a
 * broadcast counts. An accepted broadcast moves that timestamp forward by the interval, then
 * notifies observers on a background task. Actions added here use interval -1, so the threshold
 * becomes one millisecond before the broadcast and the next broadcast passes.
 */
package com.ak.torch.base.event.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.ak.torch.base.context.ApplicationHelper;
import com.ak.torch.base.event.observer.AkObservable;
import com.ak.torch.base.event.observer.AkObserverObject;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.threadpool.base.PriorityCallable;
import com.ak.torch.base.threadpool.task.Task;
import com.ak.torch.base.util.AkTimeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 广播接收Center
 * 功能:
 * 1.接收系统广播，并且做不同action的延时更新
 */
public class AkReceiverCenter extends AkObservable {
    /**
     * Static and created only once, so every registration in this process goes to the same
     * receiver object.
     */
    private static QHReceiver mReceiver;
    private static final Object LOCK = new Object();
    private static volatile AkReceiverCenter mInstance = null;
    /**
     * Interval in milliseconds per action, added to the current time after each accepted
     * broadcast.
     */
    private Map<String, Long> updateIntervalMap;
    /**
     * Per action, the time in milliseconds that the current time must exceed before a broadcast is
     * accepted. Registration seeds it with the registration time.
     */
    private Map<String, Long> updateHistoryMap;

    /**
     * Double-checked locking. The field is volatile, so a thread that sees it non-null also sees a
     * fully built instance.
     */
    public static AkReceiverCenter getInstance() {
        if (mInstance == null) {
            synchronized (LOCK) {
                if (mInstance == null)
                    mInstance = new AkReceiverCenter();
            }
        }
        return mInstance;
    }

    private AkReceiverCenter() {
        if (mReceiver == null)
            mReceiver = new QHReceiver();

        updateIntervalMap = new HashMap<>();
        updateHistoryMap = new HashMap<>();

        addAction(INTENT_ACTION_NET_CHANGE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: data URI, and a filter without this scheme would not
        // match them.
        filter.addDataScheme("package");
        addAction(filter, -1L);
    }

    public void addAction(String action) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        addAction(filter, -1L);
    }

    public void addAction(IntentFilter filter, long interval) {
        // Only the filter's first action is given an interval and a timestamp.
        updateIntervalMap.put(filter.getAction(0), interval);
        updateHistoryMap.put(filter.getAction(0), AkTimeUtils.getCurrentTimeMillis());
        ApplicationHelper.registerReceiver(mReceiver, filter);
    }

    public static String INTENT_ACTION_NET_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

    class QHReceiver extends BroadcastReceiver {

        private QHReceiver() {
        }

        @Override
        public void onReceive(Context context, final Intent intent) {
            try {
                if(intent == null)
                    return;

                String action = intent.getAction();
                if (TextUtils.isEmpty(action))
                    return;

                // 获取更新时间戳
                if (AkTimeUtils.getCurrentTimeMillis() > updateHistoryMap.get(action)) {
                    setChanged();
                    // Example: with interval 5000 and a broadcast at 1000, the threshold becomes
                    // 6000. Broadcasts up to 6000 are then dropped.
                    updateHistoryMap.put(action, AkTimeUtils.getCurrentTimeMillis() + updateIntervalMap.get(action));
                    // Observers run on a background task, so onReceive returns without waiting for
                    // them. setChanged has already been called, which the observable needs before
                    // it notifies.
                    Task.callInBackground(new PriorityCallable<Void>("onreceiver", 1) {
                        @Override
                        public Void call() {
                            notifyQHObservers(new AkObserverObject(intent, intent.getAction()));
                            return null;
                        }
                    });
                }
            } catch (Throwable e) {
                // Any failure, including one from an observer setup step, is only logged, so a
                // broadcast never crashes the receiver.
                AkLogUtils.dev(e);
            }
        }
    }
}

/*
 * Registers one broadcast receiver on the application context for connectivity changes and screen
 * on/off. It fans each broadcast out to every registered listener. The receiver is created by the
 * first init or register call and kept in a static field, so later calls only add listeners. For
 * each broadcast, the network state is read once and the same values go to all listeners.
 */
package com.qihoo.mysdk.report.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells its listeners when connectivity changes and when the screen turns on or off. */
public final class NetworkMonitor {

    public interface Listener {
        void onConnectivityChanged(boolean networkIsAvailable, int networkClass);

        void onScreenOn(boolean networkIsAvailable, int networkClass);

        default void onScreenOff() {
        }

        default void onTick() {
        }
    }

    /**
     * Copy-on-write, so the receiver can iterate while other threads add listeners.
     */
    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private static BroadcastReceiver receiver;

    /**
     * Synchronized around the null check, so concurrent first calls create and register only one
     * receiver.
     */
    public static synchronized void init(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                boolean available = ReportUtil.isNetworkAvailable(ctx);
                int type = ReportUtil.getNetworkType(ctx);
                for (Listener listener : listeners) {
                    try {
                        // Any action other than the two screen actions is handled as a
                        // connectivity change.
                        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                            listener.onScreenOff();
                        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                            listener.onScreenOn(available, type);
                        } else {
                            listener.onConnectivityChanged(available, type);
                        }
                    } catch (Throwable e) {
                        // A failing listener is logged and skipped, so the rest still receive the
                        // broadcast.
                        ReportUtil.logError("NetworkMonitor", "", e);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.getApplicationContext().registerReceiver(receiver, filter);
    }

    public static void register(Context context, Listener listener) {
        // No duplicate check: a listener registered twice is called twice per broadcast.
        init(context);
        listeners.add(listener);
    }
}

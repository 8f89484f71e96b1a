// Stand-in for the push SDK's stats facade (outside code): it keeps the events and errors it is given.
package com.qihoo.qdas;

import android.content.Context;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QDasManager {
    /** each real-time event as its name and values */
    public static final List<Map.Entry<String, HashMap<String, Object>>> events = new ArrayList<>();
    /** each error as its tag and cause */
    public static final List<Map.Entry<String, Throwable>> errors = new ArrayList<>();

    public static synchronized void onRealtimeEvent(Context context, String eventName, HashMap<String, Object> map) {
        events.add(new SimpleImmutableEntry<>(eventName, map));
    }

    public static synchronized void onError(Context context, Throwable error, String tag) {
        errors.add(new SimpleImmutableEntry<>(tag, error));
    }
}

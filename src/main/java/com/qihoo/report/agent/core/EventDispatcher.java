/*
 * Filters a custom event through the report switch, the event control bit and sampling, then
 * builds its JSON record. It either sends the record at once or saves it to DataStore for a later
 * upload. Only level L9 events with plan NONE try the direct send, and a send that cannot run or
 * returns false falls through to the store.
 */
package com.qihoo.report.agent.core;

import android.content.Context;

import com.qihoo.mysdk.report.session.GlobalConfig;
import com.qihoo.mysdk.report.session.ReportUtil;
import com.qihoo.mysdk.report.session.SessionManager;
import com.qihoo.network.NetworkReporter;
import com.qihoo.report.EventOptions;
import com.qihoo.report.ReportConfig;
import com.qihoo.report.StatAgent;
import com.qihoo.report.agent.store.DataStore;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Turns a custom event into a record and stores it, or sends it at once when it is real-time. */
public final class EventDispatcher {

    public static void dispatch(Context context, String id, String label, Map map, int acc,
                                StatAgent.EventLevel level, StatAgent.ReportPlan plan, String extra, EventOptions options) {
        try {
            // Bit 16 is the same bit DataStore checks for "event" records, so a cleared bit drops
            // the event here before any work is done.
            if (ReportConfig.isReportDisabled(context) || !GlobalConfig.getLimitItems(context).hasFlag(16)) {
                return;
            }
            // Plan NONE skips sampling; any other plan keeps the event only when sampling passes
            // for the plan's name.
            if (plan != StatAgent.ReportPlan.NONE && !GlobalConfig.isSampled(context, plan.name())) {
                return;
            }
            JSONObject event = new JSONObject();
            event.put("id", id);
            event.putOpt("label", label);
            event.put("acc", acc);
            event.put("lv", level.name());
            event.put("t", System.currentTimeMillis());
            if (map != null && !map.isEmpty()) {
                event.put("map", new JSONObject(map));
            }
            event.putOpt("ext", extra);
            if (StatAgent.idProvider != null) {
                event.putOpt("ab", StatAgent.idProvider.getDeviceIdFor(context, id));
            }
            // sendNow is evaluated last, so it runs only after every cheaper check has passed.
            if (level == StatAgent.EventLevel.L9 && plan == StatAgent.ReportPlan.NONE
                    && NetworkReporter.isInitialized() && ReportUtil.isNetworkAvailable(context)
                    && NetworkReporter.sendNow(context, new JSONObject().put("event", new JSONArray().put(event)))) {
                return;
            }
            DataStore.save(context, SessionManager.getSession(context), new JSONObject().put("event", event));
            if (ReportUtil.shouldUploadNow(context)) {
                ReportUtil.upload(context, false);
            }
        } catch (Throwable e) {
            ReportUtil.logError("EventDispatcher", "dispatch", e);
        }
    }
}

/*
 * Keeps one usage session: its id, its create, pause and terminate times, per-activity durations,
 * and download and upload traffic. Traffic is the growth of the ReportUtil.getTrafficMap counters
 * against stored baselines, added up on each accumulateTraffic call. The constructor reads back
 * what toJson(true) writes, while the short form loses the baselines and the pause time.
 */
package com.qihoo.mysdk.report.session;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public final class ReportSession {

    private long createTime;
    private long downTraffic;

    HashMap activityDurations = new HashMap();
    private long terminateTime;
    private long upTraffic;
    private long beginDownTraffic;
    private long beginUpTraffic;
    long pauseTime;
    String session;

    /**
     * createTime, session, terminateTime and activity are required; a missing key or bad JSON is
     * logged and keeps the fields read so far, so a missing "activity" yields no durations.
     */
    public ReportSession(Context context, String sessionJson) {
        try {
            JSONObject sessionJs = new JSONObject(sessionJson);
            long createTime = sessionJs.getLong("createTime");
            // Runs before the other keys are read, so any stored baseline or pause time below
            // overrides the fresh one.
            resetCounters(context, createTime);
            session = sessionJs.getString("session");
            terminateTime = sessionJs.getLong("terminateTime");
            if (sessionJs.has("pauseTime")) {
                pauseTime = sessionJs.getLong("pauseTime");
            } else {
                pauseTime = createTime;
            }
            if (sessionJs.has("dntr")) {
                downTraffic = sessionJs.getLong("dntr");
            }
            if (sessionJs.has("uptr")) {
                upTraffic = sessionJs.getLong("uptr");
            }
            if (sessionJs.has("beginDntr")) {
                beginDownTraffic = sessionJs.getLong("beginDntr");
            }
            if (sessionJs.has("beginUptr")) {
                beginUpTraffic = sessionJs.getLong("beginUptr");
            }
            JSONObject activityObj = sessionJs.getJSONObject("activity");
            for (Iterator iter = activityObj.keys(); iter.hasNext(); ) {
                String key = (String) iter.next();
                activityDurations.put(key, Long.valueOf(activityObj.getLong(key)));
            }
        } catch (Throwable e) {
            ReportUtil.logError("Term", "", e);
        }
    }

    private void resetCounters(Context context, long createTime) {
        if (activityDurations == null) {
            activityDurations = new HashMap();
        } else {
            activityDurations.clear();
        }
        downTraffic = 0;
        upTraffic = 0;
        this.createTime = createTime;
        pauseTime = createTime;
        HashMap pair = ReportUtil.getTrafficMap(context);
        // Expects Long values under "dn" and "up"; a missing key unboxes null and throws.
        beginDownTraffic = ((Long) pair.get("dn"));
        beginUpTraffic = ((Long) pair.get("up"));
    }

    public final void refreshTraffic(Context context) {
        HashMap pair = ReportUtil.getTrafficMap(context);
        beginDownTraffic = ((Long) pair.get("dn"));
        beginUpTraffic = ((Long) pair.get("up"));
    }

    public final String toString() {
        return toJson(true).toString();
    }

    public final void endSession(Context context, long terminateTime) {
        // The last pause time, when known, counts as the end of the session.
        if (pauseTime > 0) {
            // With pauseTime 5000 and an argument of 9000 the session ends at 5000; only a zero or
            // negative pauseTime lets the argument through.
            terminateTime = pauseTime;
        }
        this.terminateTime = terminateTime;
        accumulateTraffic(context);
    }

    public final JSONObject toJson(boolean detail) {
        JSONObject activities = new JSONObject();
        JSONObject session = new JSONObject();
        Iterator entryIterator = activityDurations.keySet().iterator();
        try {
            while (entryIterator.hasNext()) {
                String key = (String) entryIterator.next();
                activities.put(key, activityDurations.get(key));
            }
            session.put("session", this.session);
            session.put("dntr", downTraffic);
            session.put("uptr", upTraffic);
            // Detail adds the baselines and the pause time that the constructor needs to resume
            // counting after a restore.
            if (detail) {
                session.put("beginDntr", beginDownTraffic);
                session.put("beginUptr", beginUpTraffic);
                session.put("pauseTime", pauseTime);
            }
            session.put("createTime", createTime);
            session.put("terminateTime", terminateTime);
            session.put("activity", activities);
        } catch (Throwable e) {
            ReportUtil.logError("Term", "", e);
        }
        return session;
    }

    final void accumulateTraffic(Context context) {

        HashMap pair = ReportUtil.getTrafficMap(context);
        long downTraffic = ((Long) pair.get("dn"));
        long upTraffic = ((Long) pair.get("up"));
        // With a dn baseline of 1000 and a reading of 1500, 500 is added and the baseline becomes
        // 1500.
        long sessionDownTraffic = downTraffic - beginDownTraffic;
        long sessionUpTraffic = upTraffic - beginUpTraffic;
        // Both deltas must be non-negative; if either counter dropped, for example after a reset,
        // neither is added.
        if ((sessionDownTraffic >= 0L) && (sessionUpTraffic >= 0L)) {
            this.downTraffic += sessionDownTraffic;
            this.upTraffic += sessionUpTraffic;
        } else {
            // Counters went backwards; take a fresh baseline.
            refreshTraffic(context);
        }
        // Either way the baseline ends as the readings taken at the start of this call, replacing
        // what refreshTraffic just read.
        beginDownTraffic = downTraffic;
        beginUpTraffic = upTraffic;
    }
}

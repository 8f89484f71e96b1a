/*
 * Keeps the A/B test plan of one app key up to date. updateTests does nothing in manual or safe
 * mode, and skips the fetch when asked to wait for a recent one. Otherwise it runs fetch on
 * TaskExecutor, which posts common, device and custom-label parameters, stores a changed plan and
 * the fetch time in prefs, and tells the manager's listener through RetryHandler.
 * ControlUpdateTask separately reads the fetch intervals from the control endpoint. Context and
 * screen metrics are static, so all controllers share the values loaded last.
 */
package com.qihoo.mysdk.report.abtest;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.mysdk.report.session.GlobalConfig;
import com.qihoo.mysdk.report.session.ReportUtil;
import com.qihoo.report.InitTask;
import com.qihoo.report.ReportConfig;
import com.qihoo.report.core.task.TaskExecutor;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the test plan of one app key from the A/B test server, caches it in prefs
 * ("abtest_cachedTests") and tells the manager's listener when it changed.
 */
final class AbTestController {
    static Context context;
    /**
     * Loaded from this app key's prefs by the constructor; 0 until those keys have been written.
     */
    static float density;
    static int screenWidth;
    static int screenHeight;

    final String appKey;
    final List<AbTestInfo> currentTests = new ArrayList<>();
    /**
     * Starts true and is set again after each changed plan; volatile, so a write from the executor
     * thread is seen by other threads.
     */
    volatile boolean testsUpdated = true;
    final Updater updater;
    private final LocalAbTestManager manager;

    AbTestController(Context ctx, String appKey, LocalAbTestManager manager) {
        // The application context keeps the static field from holding an Activity.
        context = ctx.getApplicationContext();
        this.appKey = appKey;
        this.manager = manager;
        this.updater = new Updater(manager.config);
        density = ABTestSpUtil.getPrefs(context, appKey).getFloat("density", 0f);
        // Stored as longs and cast to int.
        screenHeight = (int) ABTestSpUtil.getLong(context, appKey, "screenHeight", 0L);
        screenWidth = (int) ABTestSpUtil.getLong(context, appKey, "screenWidth", 0L);
    }

    /**
     * Pairs the manager's config with the RetryHandler that fetch calls after storing a new plan.
     */
    final class Updater {
        final AbTestConfig config;
        final RetryHandler retryHandler = new RetryHandler();

        Updater(AbTestConfig config) {
            this.config = config;
        }
    }

    /** Tells the listener (again) that the test plan changed. */
    final class RetryHandler {
        void retry() {
            // The listener is read at call time, so one set after construction is still told; with
            // none, the new plan is only stored.
            AbTestListener listener = manager.listener;
            if (listener != null) {
                listener.onTestChanged();
            }
        }
    }

    void setCustomLabels(Bundle labels) {
        // Kept as JSON text so each later fetch can send it as the "labels" object.
        ABTestSpUtil.putValue(context, appKey, "cachedCustomLabels", AbTestUtils.bundleToJson(labels).toString());
    }

    void updateTests(String url, AbTestConfig config) {
        // Fetches whenever not in manual or safe mode, without the interval check.
        updateTests(url, config, false);
    }

    /**
     * Fetches the plan off the calling thread. With onlyIfDue the fetch is skipped while the last
     * one is younger than the server's "updateInterval" (seconds).
     */
    void updateTests(final String url, final AbTestConfig config, boolean onlyIfDue) {
        if (ReportConfig.isManualMode(context) || ReportConfig.isSafeMode(context)) {
            return;
        }
        // Recorded before the interval check, so calls skipped as not yet due are counted too.
        AbTestUtils.recordDailyEvent(context, appKey, "dc_updateTestCall");
        // lnt defaults to 0, so before any successful fetch sinceLast is the whole epoch time and
        // the fetch is due.
        long sinceLast = System.currentTimeMillis() - ABTestSpUtil.getLong(context, appKey, "lnt", 0L);
        // updateInterval is in seconds: 3600 gives a 3,600,000 ms window, so a fetch 600,000 ms
        // ago is skipped. A clock set back makes sinceLast negative, which also skips.
        if (onlyIfDue && sinceLast < ABTestSpUtil.getLong(context, appKey, "updateInterval", 0L) * 1000L) {
            return;
        }
        TaskExecutor.getInstance(context).execute(new InitTask(false) {
            @Override
            public void doWork() {
                fetch(url, config);
            }
        });
    }

    private void fetch(String url, AbTestConfig config) {
        try {
            // Device parameters are merged over the common ones; putOpt overwrites a shared key
            // and skips pairs whose value is null.
            JSONObject params = new JSONObject(ParamBuilder.buildCommonParams(context, appKey));
            Map device = ParamBuilder.buildDeviceParams(context, config, appKey);
            for (Object key : device.keySet()) {
                params.putOpt((String) key, device.get(key));
            }
            params.put("appKey", appKey);
            // Labels are sent only after setCustomLabels has stored some.
            String labels = ABTestSpUtil.getString(context, appKey, "cachedCustomLabels", "");
            if (!TextUtils.isEmpty(labels)) {
                params.put("labels", new JSONObject(labels));
            }
            AbTestUtils.recordDailyEvent(context, appKey, "dc_updateTestHttpReq");
            HttpURLConnection conn = ReportUtil.httpRequest(url, "POST", params.toString(), "UTF-8");
            // A non-200 reply ends the attempt without touching lnt, so the next onlyIfDue call
            // still treats a fetch as due.
            if (conn.getResponseCode() != 200) {
                return;
            }
            AbTestUtils.recordDailyEvent(context, appKey, "dc_updateTestHttpResp");
            String tests = ReportUtil.readStream(conn.getInputStream(), "UTF-8");
            // Parsed only so a body that is not a JSON object throws here, before anything is
            // stored.
            new JSONObject(tests);
            // The fetch time is saved even for an unchanged plan, so an identical reply still
            // restarts the interval.
            ABTestSpUtil.putValue(context, appKey, "lnt", System.currentTimeMillis());
            // Compared as raw text, so any textual difference, such as reordered keys, counts as a
            // change.
            if (tests.equals(ABTestSpUtil.getString(context, appKey, "abtest_cachedTests", ""))) {
                return;
            }
            ABTestSpUtil.putValue(context, appKey, "abtest_cachedTests", tests);
            testsUpdated = true;
            // The update-completed flag is cleared before the listener is told, so a listener that
            // reads it sees false.
            ABTestSpUtil.putValue(context, appKey, "KEY_ABTEST_UPDATE_IS_COMPLETED", false);
            updater.retryHandler.retry();
        } catch (Throwable e) {
            // Network, JSON and storage failures are only logged; no caller or listener hears
            // about them.
            AbTestLog.logException("updateTests", e);
        }
    }

    /** Fetches the A/B control settings: how often to fetch them and the plan. */
    static final class ControlUpdateTask extends InitTask {
        private final AbTestController controller;
        private final Context context;

        ControlUpdateTask(AbTestController controller, Context context) {
            super(false);
            this.controller = controller;
            this.context = context;
        }

        @Override
        public void doWork() {
            try {
                // A GET for this app key; a non-200 reply leaves the stored intervals as they
                // were.
                HttpURLConnection conn = ReportUtil.httpRequest(GlobalConfig.abTestUrl + "?type=control&appKey=" + controller.appKey, "GET", null, "UTF-8");
                if (conn.getResponseCode() != 200) {
                    return;
                }
                JSONObject control = new JSONObject(ReportUtil.readStream(conn.getInputStream(), "UTF-8"));
                // Missing keys fall back to controlInterval 24 and updateInterval 0; with 0, every
                // onlyIfDue call fetches unless the clock went backwards.
                ABTestSpUtil.putValue(context, controller.appKey, "controlInterval", control.optLong("controlInterval", 24L));
                ABTestSpUtil.putValue(context, controller.appKey, "updateInterval", control.optLong("updateInterval", 0L));
                ABTestSpUtil.putValue(context, controller.appKey, "lastControlUpdate", System.currentTimeMillis());
            } catch (Throwable e) {
                AbTestLog.logException("updateControl", e);
            }
        }
    }
}

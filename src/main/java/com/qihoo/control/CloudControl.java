/*
 * Fetches a remote control configuration for the reporting SDK and applies it to stored settings.
 * update throttles itself by an interval, needs a network, builds a GET query describing the app
 * and device, and passes the body from fetchResponse to parseConfig. parseConfig turns the JSON
 * into optional sections (limit flags, sampling rates, general settings, per-key overrides) and
 * writes the event plan list straight to preferences. update then pushes each present section into
 * GlobalConfig and deletes stored events that the new flags or sampling exclude, while absent
 * sections leave earlier stored values in place.
 */
package com.qihoo.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo.mysdk.report.session.DeviceMetrics;
import com.qihoo.mysdk.report.session.GlobalConfig;
import com.qihoo.mysdk.report.session.JsonUtil;
import com.qihoo.mysdk.report.session.PrefsUtil;
import com.qihoo.mysdk.report.session.ReportUtil;
import com.qihoo.mysdk.report.session.SessionCache;
import com.qihoo.mysdk.report.session.Prefs;
import com.qihoo.mysdk.report.session.WifiNetwork;
import com.qihoo.report.ReportConfig;
import com.qihoo.report.StatAgent;
import com.qihoo.report.agent.store.DataStore;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public final class CloudControl {


    /**
     * Values from the "g" section. parseConfig assigns all fourteen fields, using a default for
     * each missing key, before it publishes the object, so a published instance has every field
     * set.
     */
    public static final class GeneralConfig
    {
        long reportPolicy;
        long backgroundTime;
        long continueSessionMillis;
        long packageSize;
        long maxBackupSize;
        long minStorageSize;
        long reportToSleepTimes;
        long timeIntervalConfig;
        long reportProtocol;

        long feedback;
        long maxExceptionCount;
        long reportTimerMaxTime;
        long maxNativeCrashFileSize;
        long maxNativeExceptionCount;
    }

    /**
     * Rates from the "s" section: "a" feeds the activity sampling rate (default 0), and "ea" and
     * "eb" feed report plans A and B (default 100 each).
     */
    public static final class SamplingConfig {
        long sampleRate;
        long planARate;
        long planBRate;
    }

    /**
     * Keeps every key of the "t" section whose value JSONObject.getLong can read as a long,
     * numeric strings included; update writes each entry back as an interval override.
     */
    public static final class LongValueMap {
        HashMap values;

        public static LongValueMap parse(JSONObject sectionObject) {
            LongValueMap map = new LongValueMap();

            map.values = new HashMap();
            Iterator iter = sectionObject.keys();
            while (iter.hasNext()) {
                String k = (String) iter.next();
                // A key whose value is not numeric is logged and skipped, so one bad entry does
                // not drop the others.
                try {
                    Long value = sectionObject.getLong(k);
                    map.values.put(k, value);
                } catch (Throwable th) {
                    ReportUtil.logError("Control", "", th);
                }
            }
            return map;
        }
    }

    /**
     * Each section field stays null when its key is absent from the response; update applies only
     * the non-null ones.
     */
    private LongValueMap intervalOverrides;

    private ControlFlags controlFlags;
    private SamplingConfig samplingConfig;
    private GeneralConfig generalConfig;



    /**
     * Always returns an instance. Empty input, "e" or "{}" give one with every section null, and
     * an exception part way through keeps whatever sections were already assigned, because the
     * outer catch only logs.
     */
    private static CloudControl parseConfig(Context context, String content) {
        CloudControl control = new CloudControl();
        try {
            if (TextUtils.isEmpty(content)) {
                return control;
            }
            if (content.equalsIgnoreCase("e")) {
                return control;
            }
            if (content.equalsIgnoreCase("{}")) {
                return control;
            }
            JSONObject jsonObject = new JSONObject(content);

            if (jsonObject.has("d")) {
                jsonObject = jsonObject.getJSONObject("d");
                if (jsonObject.has("cv")) {
                    // The previous version is read before the new one is stored, so the comparison
                    // below sees the old value; when they differ, a "$ccc" event records both.
                    String lv = GlobalConfig.getControlVersion(context);
                    String cv = jsonObject.optString("cv", "0");
                    GlobalConfig.setControlVersion(context, cv);
                    if (!cv.equals(lv)) {
                        Map<String, String> logValues = new HashMap();

                        logValues.put("lv", lv);
                        logValues.put("cv", cv);
                        StatAgent.onEventMapLevel(context, "$ccc", logValues, 1, StatAgent.EventLevel.L9, StatAgent.ReportPlan.NONE);
                    }
                }


                if (jsonObject.has("c")) {
                    JSONObject controlObject = jsonObject.getJSONObject("c");

                    JsonUtil.getString(controlObject, "a", "");
                    // A missing "l" defaults to -1, which ControlFlags treats as unlimited, so
                    // update then leaves limits and stored events untouched.
                    Long flag = JsonUtil.getLong(controlObject, "l", Long.valueOf(-1));
                    control.controlFlags = new ControlFlags(flag);

                    if (controlObject.has("s")) {
                        JSONObject sectionObject = controlObject.getJSONObject("s");
                        SamplingConfig samplingConfig = new SamplingConfig();

                        samplingConfig.sampleRate = JsonUtil.getLong(sectionObject, "a",  Long.valueOf(0L));
                        samplingConfig.planARate = JsonUtil.getLong(sectionObject, "ea", Long.valueOf(100L));
                        samplingConfig.planBRate = JsonUtil.getLong(sectionObject, "eb", Long.valueOf(100L));
                        control.samplingConfig = samplingConfig;
                    }

                    if (controlObject.has("g")) {
                        JSONObject sectionObject = controlObject.getJSONObject("g");
                        GeneralConfig generalconfig = new GeneralConfig();

                        generalconfig.reportPolicy = JsonUtil.getLong(sectionObject, "r", Long.valueOf(1L));
                        long bg2 = JsonUtil.getLong(sectionObject, "G2", Long.valueOf(600L));
                        long bg3 = JsonUtil.getLong(sectionObject, "G3", Long.valueOf(300L));
                        long bg4 = JsonUtil.getLong(sectionObject, "G4", Long.valueOf(180L));
                        generalconfig.backgroundTime = JsonUtil.getLong(sectionObject, "BG", Long.valueOf(28800L));
                        long bgWifi = JsonUtil.getLong(sectionObject, "W", Long.valueOf(60L));
                        generalconfig.reportProtocol = JsonUtil.getLong(sectionObject, "t", Long.valueOf(1L));
                        generalconfig.continueSessionMillis = JsonUtil.getLong(sectionObject, "s", Long.valueOf(30000L));
                        generalconfig.packageSize = JsonUtil.getLong(sectionObject, "p",  Long.valueOf(5120L));
                        generalconfig.maxBackupSize = JsonUtil.getLong(sectionObject, "b", Long.valueOf(2097152L));
                        generalconfig.minStorageSize = JsonUtil.getLong(sectionObject, "ms", Long.valueOf(52428800L));
                        generalconfig.reportToSleepTimes = JsonUtil.getLong(sectionObject, "rt", Long.valueOf(1L));
                        generalconfig.timeIntervalConfig =  JsonUtil.getLong(sectionObject,"rp", Long.valueOf(1L));
                        generalconfig.feedback = JsonUtil.getLong(sectionObject,"fb",Long.valueOf(0L));
                        generalconfig.maxExceptionCount = JsonUtil.getLong(sectionObject, "me", Long.valueOf(100L));
                        generalconfig.reportTimerMaxTime = JsonUtil.getLong(sectionObject, "tm", Long.valueOf(30L));
                        generalconfig.maxNativeCrashFileSize = JsonUtil.getLong(sectionObject, "nfs", Long.valueOf(2097152L));
                        generalconfig.maxNativeExceptionCount = JsonUtil.getLong(sectionObject, "mncc", Long.valueOf(20L));
                        control.generalConfig = generalconfig;
                    }

                    if (controlObject.has("t")) {
                        control.intervalOverrides = LongValueMap.parse(controlObject.getJSONObject("t"));
                    }

                    // The "ep" value is an object whose "d" field holds JSON text; each entry of
                    // that text is stored as a string under its event name. Errors are caught here
                    // so the sections parsed above survive.
                    if (controlObject.has("ep")) {
                        try{
                            JSONObject ep = controlObject.getJSONObject("ep");
                            JSONObject epData = new JSONObject(ep.getString("d"));
                            HashMap<String, String> maps = new HashMap<>();
                            for (Iterator<String> iter = epData.keys(); iter.hasNext();) {
                                String  event = iter.next();
                                JSONObject plans = epData.getJSONObject(event);
                                maps.put(event, plans.toString());
                            }
                            // Clearing first means an empty "d" object removes every stored event
                            // plan and writes nothing new.
                            PrefsUtil.clearPrefs(context,"SP_EVENTLIST_FILE_NAME");
                            if(maps.size() > 0){
                                PrefsUtil.putValues(context,"SP_EVENTLIST_FILE_NAME",maps);
                            }


                        }catch (Throwable e){
                            ReportUtil.logError("Control","ep",e);
                        }

                    }
                }
            }
        } catch (Throwable th) {
            ReportUtil.logError("Control", "", th);
        }
        return control;
    }

    /**
     * Values under 3600 are scaled by 3600: the default rp of 1 gives 3600 and 24 gives 86400,
     * while 7200 reaches isDue unchanged.
     */
    private static boolean shouldUpdate(Context context) {
        long interval = GlobalConfig.getTimeIntervalConfig();
        // values below 3600 are taken as hours
        if(interval < 3600){

            interval = interval*3600;
        }
        return DeviceMetrics.isDue(context, DeviceMetrics.Key.ControlUpdateTime.name(), interval);
    }

    private static void markUpdateTime(Context context) {
        DeviceMetrics.markTime(context, DeviceMetrics.Key.ControlUpdateTime.name());
    }

    /**
     * The interval and network checks come before markUpdateTime, and the time is marked before
     * the request, so a failed or unparsable fetch still waits a full interval before the next
     * try. Errors are logged, never thrown, so the send path that calls this is not interrupted.
     */
    public static void update(Context context) {
        ReportUtil.logInfo("Control", "云控更新：context: " + context);
        try {

            if (!shouldUpdate(context)) {
                ReportUtil.logInfo("Control", "云控更新不满足间隔");
                return;
            }

            if (!ReportUtil.isNetworkAvailable(context)) {
                ReportUtil.logInfo("Control", "云控更新，网络不可用 ");
                return;
            }

            markUpdateTime(context);

            // These two preference keys are cleared on every attempted fetch, before the response
            // is known.
            Prefs.remove(context, "EC_Flag");
            Prefs.remove(context, "EC_SendFlag");

            String versionName = ReportUtil.getAppVersion(context);
            int wifi = ReportConfig.getNetworkType() instanceof WifiNetwork ? 1 : 0;
            // Locale.US keeps %d as ASCII digits; d is whole hours since the epoch
            // (currentTimeMillis / 3600000), and cv carries the stored control version.
            String url = String.format(
                    Locale.US,
                    GlobalConfig.sdkHost+"/su/index.php?k=%s&av=%s&slv=%s&sv=%s&be=%s&cv=%s&p=%s&os=%d&d=%d&dnp=%d",
                    ReportUtil.getAppKey(context), versionName, "0.0", "0.0", ReportConfig.isBeta(context)?"_beta":"", GlobalConfig.getControlVersion(context), context.getPackageName(), Build.VERSION.SDK_INT, System.currentTimeMillis() / 3600000, wifi);
            String data = fetchResponse(url);
            ReportUtil.logInfo("Control", "request url :" + url + " data: " + data);
            if (data != null) {
                ReportUtil.logInfo("Control", "response: " + data);
                // parseConfig never throws or returns null, so the null checks below only test
                // which sections were present.
                CloudControl control = parseConfig(context, data);


                // timeIntervalConfig is written through the setter matching the getter
                // shouldUpdate reads; reportProtocol is what NetworkReporter.init reads when it
                // builds its protocol list.
                if (control.generalConfig != null) {
                    StatAgent.setDefaultReportPolicy(context, (int)control.generalConfig.reportPolicy);
                    GlobalConfig.setTimeIntervalBg(context, control.generalConfig.backgroundTime);
                    GlobalConfig.setReportProtocol(context, control.generalConfig.reportProtocol);
                    GlobalConfig.setReportToSleepTimes(context,control.generalConfig.reportToSleepTimes);
                    GlobalConfig.setContinueSessionMillis(context, control.generalConfig.continueSessionMillis);
                    GlobalConfig.setPackageMaxSize(context, control.generalConfig.packageSize);
                    GlobalConfig.setMaxBackupSize(context, control.generalConfig.maxBackupSize);
                    GlobalConfig.setMinStorageSize(context, control.generalConfig.minStorageSize);
                    GlobalConfig.setTimeIntervalConfig(context,control.generalConfig.timeIntervalConfig);
                    GlobalConfig.setFeedback(context,control.generalConfig.feedback);

                    GlobalConfig.setMaxExceptionCount(context,control.generalConfig.maxExceptionCount);
                    GlobalConfig.setReportTimerMaxTime(context,control.generalConfig.reportTimerMaxTime);
                    GlobalConfig.setMaxNativeCrashFileSize(context,control.generalConfig.maxNativeCrashFileSize);
                    GlobalConfig.setMaxNativeExceptionCount(context,control.generalConfig.maxNativeExceptionCount);

                }
                if (control.samplingConfig != null) {
                    GlobalConfig.setSamplingRate(context, "activity", control.samplingConfig.sampleRate);
                    GlobalConfig.setSamplingRate(context, StatAgent.ReportPlan.A.name(), control.samplingConfig.planARate);
                    GlobalConfig.setSamplingRate(context, StatAgent.ReportPlan.B.name(), control.samplingConfig.planBRate);
                    // With the new activity rate in place, if this device falls outside the
                    // sample, activity events already stored are deleted.
                    if (!GlobalConfig.isSampled(context, "activity")) {
                        DataStore.deleteEvents(context, ReportUtil.getAppKey(context), "activity");
                    }
                }
                // Flags of -1 skip this block. Otherwise each unset bit drops stored events of its
                // type: bit 12 terminate, 11 activity, 16 event, 17 social.
                if ((control.controlFlags != null) && (!control.controlFlags.unlimited))
                {
                    GlobalConfig.setLimitItems(context, control.controlFlags.flags);

                    DataStore.saveControlFlags(context, ReportUtil.getAppKey(context), control.controlFlags);

                    if (!control.controlFlags.hasFlag(12)) {
                        DataStore.deleteEvents(context, ReportUtil.getAppKey(context), "terminate");
                    }

                    if (!control.controlFlags.hasFlag(11)) {
                        DataStore.deleteEvents(context, ReportUtil.getAppKey(context), "activity");
                    }

                    if (!control.controlFlags.hasFlag(16)) {
                        DataStore.deleteEvents(context, ReportUtil.getAppKey(context), "event");
                    }

                    if (!control.controlFlags.hasFlag(17)) {
                        DataStore.deleteEvents(context, ReportUtil.getAppKey(context), "social");
                    }
                }

                if (control.intervalOverrides != null) {
                    HashMap map = control.intervalOverrides.values;
                    Iterator keyIt = map.keySet().iterator();
                    while (keyIt.hasNext()) {
                        String key = (String) keyIt.next();
                        // Values are Long objects built by LongValueMap, unboxed by the cast.
                        long value = (long) map.get(key);
                        GlobalConfig.setIntervalOverride(context, key, value);
                    }
                }
                SessionCache.flush(context);
                ReportUtil.logInfo("Control", "over");
            }
        } catch (Throwable th) {
            ReportUtil.logError("Control", "", th);
        }
    }

    /**
     * Returns the body only for a 2xx status; any other status, or any exception, gives null,
     * which update treats as nothing to apply. The finally block closes the stream and disconnects
     * even after the early return.
     */
    private static String fetchResponse(String url) {
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        try {
            conn = ReportUtil.httpRequest(url, "GET", null, "UTF-8");
            int responseCode = conn.getResponseCode();
            if ((responseCode >= 200) && (responseCode < 300)) {
                inputStream = conn.getInputStream();
            }
            if (inputStream != null) {
                return ReportUtil.readStream(inputStream, "UTF-8");
            }
        } catch (Throwable th) {
            ReportUtil.logError("Control", "readFromPath", th);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }
}

/*
 * Tests the stats agent end to end against the loopback server. The tests cover session start and
 * cloud control, storing and uploading events, retrying after a failed upload, control flags and
 * sampling, sending in real time through the cloud event list, request queries under a foreign
 * locale, errors in integrate mode, the cached preferences store and its file locking, session
 * JSON, and activation and ad-event posts. Before each test the agent is initialized, its executor
 * drained and the DataStore emptied, so every test starts with no stored events. The server and
 * several static settings persist across tests, and some tests restore what they change.
 */
package com.qihoo.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.qihoo.control.CloudControl;
import com.qihoo.control.ControlFlags;
import com.qihoo.mysdk.report.session.CachedSharedPreferences;
import com.qihoo.mysdk.report.session.DeviceMetrics;
import com.qihoo.mysdk.report.session.FileLocker;
import com.qihoo.mysdk.report.session.GlobalConfig;
import com.qihoo.mysdk.report.session.Prefs;
import com.qihoo.mysdk.report.session.ReportSession;
import com.qihoo.mysdk.report.session.ReportUtil;
import com.qihoo.report.agent.store.DataStore;
import com.qihoo.report.server.StatServer;
import com.qihoo.upload.AdvEventUploader;
import com.qihoo.upload.AppActiveManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StatAgentTest extends StatsTestBase {

    @Before
    public void initSdk() throws Exception {
        // The control reply carrying version 7 and package max size 8192 is set only while no
        // control update time has been recorded.
        if (!DeviceMetrics.isRecorded(app, DeviceMetrics.Key.ControlUpdateTime.name())) {
            server.control = "{\"d\":{\"cv\":\"7\",\"c\":{\"l\":-1,\"g\":{\"p\":8192,\"r\":0}}}}";
        }
        // With abTestEnabled, init also starts the A/B tests, which the first test sees as a
        // request to cloud.so.
        ReportConfig.abTestEnabled = true;
        StatAgent.init(app);
        drain();
        DataStore.init(app);
        // deleteAll clears events left over from init or from earlier tests.
        DataStore.instance.deleteAll();
    }

    @Test
    public void initStartsSessionAppliesCloudControlAndStartsAbTests() throws Exception {
        await(() -> server.at("/abtest/cloud.so").size() > 0);
        assertTrue(DeviceMetrics.isRecorded(app, DeviceMetrics.Key.StartDate.name()));
        // Exactly one control request is expected, and it carries k=testkey.
        assertEquals(1, server.at("/su/index.php").size());
        assertTrue(server.at("/su/index.php").get(0).query.contains("k=testkey"));
        // every survival ping carries the app key, the first one too
        await(() -> server.at("/update/update.php").size() > 0);
        for (StatServer.Request ping : server.at("/update/update.php")) {
            assertEquals("p=testkey", ping.query);
        }
        // The version and the package size come from the control reply set in initSdk.
        assertEquals("7", GlobalConfig.getControlVersion(app));
        assertEquals(8192, GlobalConfig.getPackageMaxSize());
    }

    @Test
    public void eventsAreStoredThenUploadedAndRealTimeOnesSentAtOnce() throws Exception {
        StatAgent.onEventMap(app, "buy", Collections.singletonMap("item", "sword"));
        StatAgent.onEvent(app, "open", "menu", 1, StatAgent.EventLevel.L1, StatAgent.ReportPlan.B);
        drain();
        // Ordinary events stay in the store until an upload, so nothing with "sword" has been sent
        // after the drain alone.
        assertEquals(0, count("/pstat/plog.php", "sword"));
        ReportUtil.upload(app, true);
        assertEquals(1, count("/pstat/plog.php", "\"item\":\"sword\""));
        assertEquals(1, count("/pstat/plog.php", "\"label\":\"menu\""));
        assertTrue(DataStore.isEmpty(app));

        // Unlike the events above, pay is sent by the drain alone and leaves the store empty.
        StatAgent.onEventMapLevel(app, "pay", Collections.singletonMap("sum", "6"), 1, StatAgent.EventLevel.L9, StatAgent.ReportPlan.NONE);
        drain();
        assertEquals(1, count("/pstat/plog.php", "\"sum\":\"6\""));
        assertTrue(DataStore.isEmpty(app));
    }

    @Test
    public void failedUploadKeepsPackageAndReportsTheErrorWithTheNextOne() throws Exception {
        StatAgent.onEventMap(app, "retry_me", null);
        drain();
        server.reportStatus = 500;
        try {
            ReportUtil.upload(app, true);
        } finally {
            // reportStatus is reset in finally so that the retry and later tests get normal
            // replies.
            server.reportStatus = 200;
        }
        // The failed package stays stored; the next successful upload sends it together with the
        // error text "http 500".
        assertFalse(DataStore.isEmpty(app));
        ReportUtil.upload(app, true);
        assertTrue(DataStore.isEmpty(app));
        assertEquals(1, count("/pstat/plog.php", "\"er\":\"http 500\""));
    }

    @Test
    public void controlFlagsAndSamplingDropEvents() throws Exception {
        // With SamplingResult_A at -2 the event is not stored; with -1 the next event is kept.
        Prefs.put(app, "SamplingResult_A", -2L);
        StatAgent.onEventMap(app, "unsampled", null);
        drain();
        assertTrue(DataStore.isEmpty(app));
        Prefs.put(app, "SamplingResult_A", -1L);

        StatAgent.onEvent(app, "kept", null, 1, StatAgent.EventLevel.L5, StatAgent.ReportPlan.A);
        drain();
        assertFalse(DataStore.isEmpty(app));
        // a new cloud control without bit 16 deletes stored events and drops later ones
        server.control = "{\"d\":{\"c\":{\"l\":" + (GlobalConfig.limitItems & ~(1L << 16)) + "}}}";
        // Removing the recorded update time makes CloudControl.update fetch the control again;
        // later tests use the same step.
        Prefs.remove(app, "DM_" + DeviceMetrics.Key.ControlUpdateTime.name());
        CloudControl.update(app);
        assertTrue(DataStore.isEmpty(app));
        StatAgent.onEvent(app, "dropped", null, 1, StatAgent.EventLevel.L5, StatAgent.ReportPlan.NONE);
        drain();
        assertTrue(DataStore.isEmpty(app));
        // Writes back one fixed set of control flags and limitItems so that the cleared bit does
        // not carry over into later tests.
        DataStore.saveControlFlags(app, "testkey", new ControlFlags(1777015));
        GlobalConfig.setLimitItems(app, 1777015);
    }

    @Test
    public void cloudEventListRaisesAnEventToRealTime() throws Exception {
        // The escaped event-list JSON gives promo an l of 9, and with it the L1 promo event is
        // sent at once without being stored.
        server.control = "{\"d\":{\"c\":{\"l\":-1,\"ep\":{\"d\":\"{\\\"promo\\\":{\\\"l\\\":9}}\"}}}}";
        Prefs.remove(app, "DM_" + DeviceMetrics.Key.ControlUpdateTime.name());
        CloudControl.update(app);
        StatAgent.onEvent(app, "promo", "now", 1, StatAgent.EventLevel.L1, StatAgent.ReportPlan.NONE);
        drain();
        assertTrue(DataStore.isEmpty(app));
        assertEquals(1, count("/pstat/plog.php", "\"label\":\"now\""));
    }

    @Test
    public void cloudControlRequestKeepsAsciiDigitsInAnArabicLocale() throws Exception {
        // Counting the earlier control requests first places the new request at index sent.
        int sent = server.at("/su/index.php").size();
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            server.control = "{}";
            Prefs.remove(app, "DM_" + DeviceMetrics.Key.ControlUpdateTime.name());
            CloudControl.update(app);
        } finally {
            Locale.setDefault(locale);
        }
        List<StatServer.Request> requests = server.at("/su/index.php");
        assertEquals(sent + 1, requests.size());
        String query = requests.get(sent).query;
        // Java's \d matches only the ASCII digits 0 to 9, so locale-specific digits in os, d or
        // dnp under ar-EG would fail the match.
        assertTrue(query, query.matches(".*&os=\\d+&d=\\d+&dnp=\\d"));
    }

    @Test
    public void errorIsStoredAndSentInIntegrateMode() throws Exception {
        ReportConfig.integrateMode = true;
        // With integrateMode and local_report_policy 1, the error is sent after the drain alone,
        // with no upload call; both settings are undone in finally.
        Prefs.put(app, "local_report_policy", 1L);
        try {
            StatAgent.reportError(app, "boom at level", "warn");
            drain();
            assertEquals(1, count("/pstat/plog.php", "boom at level"));
        } finally {
            ReportConfig.integrateMode = false;
            Prefs.remove(app, "local_report_policy");
        }
    }

    @Test
    public void storedPreferencesReloadEveryTypeAndTellListeners() throws Exception {
        // The store keeps its files in the qhcache folder under the cache directory, which the
        // file copy below relies on.
        SharedPreferences prefs = CachedSharedPreferences.getInstance(app, "types");
        List<String> heard = new ArrayList<>();
        SharedPreferences.OnSharedPreferenceChangeListener listener = (p, key) -> heard.add(key);
        prefs.registerOnSharedPreferenceChangeListener(listener);
        prefs.edit().putFloat("f", 1.5f).putFloat("whole", 2f).putStringSet("set", Collections.singleton("a"))
                .putString("s", "x").commit();
        // The single commit must produce one listener callback per key, and the callbacks may
        // arrive asynchronously, hence await.
        await(() -> heard.size() == 4);
        assertEquals(new HashSet<>(Arrays.asList("f", "whole", "set", "s")), new HashSet<>(heard));
        prefs.unregisterOnSharedPreferenceChangeListener(listener);

        // another process loads the same file
        File dir = new File(app.getCacheDir(), "qhcache");
        // Opening the copied file under a new name makes a fresh instance load from disk, which
        // checks that floats, whole-number floats, string sets and strings all survive the round
        // trip.
        Files.copy(new File(dir, "types").toPath(), new File(dir, "types_copy").toPath());
        SharedPreferences again = CachedSharedPreferences.getInstance(app, "types_copy");
        assertEquals(1.5f, again.getFloat("f", 0), 0);
        assertEquals(2f, again.getFloat("whole", 0), 0);
        assertEquals(Collections.singleton("a"), again.getStringSet("set", null));
        assertEquals("x", again.getString("s", null));
    }

    @Test
    public void unopenableStoreAndLockFilesFailPlainly() throws Exception {
        // A directory takes the store's place, so reads return the defaults and commit returns
        // false.
        new File(app.getCacheDir(), "qhcache/folder").mkdirs();
        SharedPreferences prefs = CachedSharedPreferences.getInstance(app, "folder");
        assertEquals("d", prefs.getString("s", "d"));
        assertFalse(prefs.edit().putString("s", "x").commit());

        File plain = new File(app.getFilesDir(), "plain");
        assertTrue(plain.createNewFile());
        // The lock path lies under a regular file, so lock throws IOException; unlock still runs
        // in finally.
        FileLocker locker = FileLocker.forPath(new File(plain, "x.lock").getPath());
        try {
            assertThrows(IOException.class, locker::lock);
        } finally {
            locker.unlock();
        }
    }

    @Test
    public void storedSessionWithoutCreateTimeStillWritesJson() {
        // A session rebuilt from JSON that holds only a session id still serializes, with an empty
        // activity object.
        assertTrue(new ReportSession(app, "{\"session\":\"s1\"}").toString().contains("\"activity\":{}"));
    }

    @Test
    public void activationAndAdEventsArePosted() throws Exception {
        // advEventEnabled must be on before uploadEvent posts to sdk.do.
        ReportConfig.advEventEnabled = true;
        AdvEventUploader.uploadEvent(app, "pay_done");
        await(() -> count("/app/sdk.do", "event_name=pay_done") == 1);
        // the OAID comes from the host's service
        assertTrue(server.at("/app/sdk.do").get(0).body.matches(".*&oaid=[0-9a-f-]{36}&.*"));

        AppActiveManager.init(app);
        await(() -> server.at("/app/ac.do").size() == 1);
        String body = server.at("/app/ac.do").get(0).body;
        assertTrue(body.startsWith("k=testkey&c=") && body.contains("&t=a&r="));
        // The success time is stored after the activation post, so the test waits until it is
        // nonzero.
        await(() -> Prefs.getLong(app, "KEY_UPLOAD_SUCCESS_TIME", 0L) > 0);
    }
}

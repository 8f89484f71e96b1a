/*
 * Exercises the A/B test SDK against the loopback server from StatsTestBase, whose testPlan holds
 * one test: t1, plan p1, variable color=red and metric buy. One test initializes in the same
 * process and checks the stored settings, the screen-size refresh and the ab tag on uploaded
 * events. Another initializes through ABTestProvider with multi-process enabled and joins the test
 * by provider calls. A third checks that safe mode removes device ids from the request parameters.
 * The config listener counts change notifications in changed, and both init tests wait on that
 * count.
 */
package com.qihoo.mysdk.report.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.qihoo.mysdk.report.session.NetworkMonitor;
import com.qihoo.mysdk.report.session.ReportUtil;
import com.qihoo.report.ReportConfig;
import com.qihoo.report.StatAgent;
import com.qihoo.report.StatsTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AbTestSdkTest extends StatsTestBase {
    private final AtomicInteger changed = new AtomicInteger();
    private final AbTestConfig config = new AbTestConfig();

    @Before
    public void holdTestPlan() {
        // The testList string x_t1_p1 is the same value the tests later store as the joined list,
        // which links the metric event buy to t1/p1.
        server.testPlan = "{\"tests\":[{\"testId\":\"t1\",\"planId\":\"p1\",\"testName\":\"color\",\"planName\":\"red\","
                + "\"planIndex\":1,\"flag\":\"0\",\"vars\":{\"color\":\"red\"},\"metric\":[\"buy\"]}],\"testList\":\"x_t1_p1\"}";
        config.listener = changed::incrementAndGet;
    }

    @Test
    public void initInOneProcessFetchesTestsAndTagsEventsOfJoinedTest() throws Exception {
        // The server answers with controlInterval 12, so the stored value must move from the
        // default 24 passed below to 12.
        server.abControl = "{\"controlInterval\":12}";
        // the monitor registers once per process; each test has an application of its own
        java.lang.reflect.Field receiver = NetworkMonitor.class.getDeclaredField("receiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
        AbTestSdk.init(app, "localkey", config);
        await(() -> changed.get() == 1);
        await(() -> ABTestSpUtil.getLong(app, "localkey", "controlInterval", 24L) == 12L);
        assertTrue(ABTestSpUtil.getBoolean(app, "localkey", "KEY_ABTEST_UPDATE_IS_COMPLETED", false));
        // Before any test is joined, the id provider returns null for the metric event buy.
        assertNull(StatAgent.idProvider.getDeviceIdFor(app, "buy"));

        // a resumed activity gives the screen size, sent with the refresh a screen-on starts
        Robolectric.buildActivity(Activity.class).setup();
        // Counting the refreshes first lets the assertion pick exactly the request the screen-on
        // broadcast caused, at index before.
        int before = server.at("/abtest/cloud.so").size();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        await(() -> server.at("/abtest/cloud.so").size() > before);
        assertTrue(server.at("/abtest/cloud.so").get(before).body.contains("\"dw\":" + AbTestController.screenWidth));
        assertTrue(AbTestController.screenWidth >= AbTestController.screenHeight && AbTestController.screenHeight > 0);

        // Writing the joined list directly marks t1/p1 as joined, so the buy event logged next
        // must carry an ab JSON with planId p1 and testId t1.
        ABTestSpUtil.putValue(app, "localkey", "join_abtest_testList", "x_t1_p1");
        StatAgent.init(app);
        StatAgent.onEventMap(app, "buy", null);
        // drain lets the SDK executor store the event before upload sends the package to plog.php.
        drain();
        ReportUtil.upload(app, true);
        assertEquals(1, count("/pstat/plog.php", "\"ab\":\"{\\\"planId\\\":\\\"p1\\\",\\\"testId\\\":\\\"t1\\\"}\""));
    }

    @Test
    public void safeModeDropsDeviceIdsAnEarlierRequestCarried() {
        List<String> ids = Arrays.asList("m1", "m2", "aid", "sid");
        // Without safe mode, all four ids are among the device parameters.
        assertTrue(ParamBuilder.buildDeviceParams(app, config, "localkey").keySet().containsAll(ids));
        ReportConfig.safeMode = true;
        try {
            assertTrue(Collections.disjoint(ParamBuilder.buildDeviceParams(app, config, "localkey").keySet(), ids));
        } finally {
            // safeMode is a static flag, so it is reset in finally to keep later tests out of safe
            // mode.
            ReportConfig.safeMode = false;
        }
    }

    @Test
    public void initThroughProviderNotifiesAndJoinsTest() throws Exception {
        String authority = ReportConfig.getProviderAuthority() + "remotekey";
        Robolectric.setupContentProvider(ABTestProvider.class, authority);
        // With enableMultiProcess, init goes through the provider registered at the authority
        // prefix plus the app key.
        config.enableMultiProcess = true;
        AbTestSdk.init(app, "remotekey", config);
        await(() -> changed.get() == 1);
        await(() -> ABTestSpUtil.getBoolean(app, "remotekey", "KEY_ABTEST_UPDATE_IS_COMPLETED", false));

        Uri uri = Uri.parse("content://" + authority);
        Bundle args = new Bundle();
        args.putString("key_appkey", "remotekey");
        // The provider returns the tests as a Parcelable array under "ret", and AbTestUtils turns
        // that array back into AbTestInfo objects.
        AbTestInfo[] tests = AbTestUtils.toTestArray(app.getContentResolver().call(uri, "METHOD_GET_CURRENTTESTS", null, args).getParcelableArray("ret"));
        assertEquals("t1", tests[0].testId);
        assertEquals("red", tests[0].variables.getString("color"));
        // Fetching the current tests does not join them.
        assertFalse(tests[0].joinTest);

        // onJoinTest takes the test under the joinTest key; the joined list is written
        // asynchronously, which is why the next line polls.
        args.putParcelable("joinTest", tests[0]);
        app.getContentResolver().call(uri, "onJoinTest", null, args);
        await(() -> "x_t1_p1".equals(ABTestSpUtil.getString(app, "remotekey", "join_abtest_testList", "")));
        // Once joined, the id provider returns the plan and test JSON for the metric event buy.
        assertEquals("{\"planId\":\"p1\",\"testId\":\"t1\"}", StatAgent.idProvider.getDeviceIdFor(app, "buy"));
    }
}

/*
 * Sets up every stats test. On first use it starts one StatServer and points each SDK URL in
 * GlobalConfig at it, then sets the app key testkey and binds the host's OAID service to the OAID
 * action intent. await polls a condition while idling the main looper, drain waits for the SDK
 * executor to reach a marker task, and count tallies the request bodies at a path that contain
 * some text.
 */
package com.qihoo.report;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.mysdk.report.session.GlobalConfig;
import com.qihoo.report.core.task.TaskExecutor;
import com.qihoo.report.server.StatServer;
import com.supergame.jlzz.qihoo.OaidService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The app with the stats SDK pointed at a loopback server and the host's OAID service bound. */
public abstract class StatsTestBase {
    /**
     * Static, so one server, with its recorded requests and reply settings, is shared by every
     * test in the JVM; tests compare against counts taken earlier or reset the fields they change.
     */
    protected static StatServer server;
    protected Application app;

    @Before
    public void pointAtLoopbackServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The URLs are set only when the server is created, because the same server and address
        // are reused afterwards.
        if (server == null) {
            server = new StatServer();
            GlobalConfig.sdkHost = server.url("");
            GlobalConfig.reportUrl = server.url("/pstat/plog.php");
            GlobalConfig.updateUrl = server.url("/update/update.php");
            GlobalConfig.acUrl = server.url("/app/ac.do");
            GlobalConfig.ac1Url = server.url("/app/ac1.do");
            GlobalConfig.sdkUrl = server.url("/app/sdk.do");
            GlobalConfig.abTestUrl = server.url("/abtest/cloud.so");
        }
        ReportConfig.appKey = "testkey";
        GlobalConfig.setAppContext(app);
        Intent oaid = new Intent(ReportConfig.getOaidAction()).setPackage(app.getPackageName());
        // Binding the OAID action intent hands the SDK the binder from a real OaidService
        // instance's onBind.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(oaid,
                new ComponentName(app, OaidService.class), Robolectric.setupService(OaidService.class).onBind(oaid));
    }

    /** Waits for the condition, running the main looper meanwhile. */
    protected static void await(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // Fails after 20 seconds; each pass idles the main looper so that posted callbacks and
            // broadcasts run, then sleeps 20 ms.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits until the SDK executor has run what was queued on it so far. */
    protected void drain() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The latch is counted down by a task queued behind the earlier work, and await keeps the
        // main looper running while it waits.
        TaskExecutor.getInstance(app).execute(done::countDown);
        await(() -> done.getCount() == 0);
    }

    protected static int count(String path, String text) {
        int n = 0;
        for (StatServer.Request r : server.at(path)) {
            // Bodies are URL-decoded as UTF-8 before matching, so callers can pass the plain text,
            // e.g. "item":"sword".
            if (java.net.URLDecoder.decode(r.body, java.nio.charset.StandardCharsets.UTF_8).contains(text)) {
                n++;
            }
        }
        return n;
    }
}

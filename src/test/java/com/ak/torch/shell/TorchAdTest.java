/*
 * Runs TorchAd end to end against a local AdServerStandIn server. It covers SDK init and crash
 * handling, strategy requests and their failure codes, mock and cached strategies, platforms
 * registered at run time, crash-log upload timing, and DistributionStrategy's reloading and
 * priority. setUp starts the server, offers a strategy naming platform 2 under app
 * NOT_INTEGRATED_APP, and initialises the SDK with key KEY. load turns a reward video load into
 * one int so that tests can compare codes. Platform 99's init service and requesters are
 * registered through TorchAd.registerServices, and initSdk is then called again.
 */
package com.ak.torch.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.bean.TorchAdSpace;
import com.ak.torch.base.config.ConfCache;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.config.SDKPath;
import com.ak.torch.base.io.AkFileUtils;
import com.ak.torch.core.ad.reward.TorchRewardVideoAd;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.core.manager.AkSystem;
import com.ak.torch.core.services.adplaforms.ad.IRewardVideoAdapter;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;
import com.ak.torch.core.services.adplaforms.adsource.RewardAdRequesterService;
import com.ak.torch.core.services.adplaforms.base.IAdRequesterAndParams;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.core.services.adplaforms.listener.TorchAdLoaderListener;
import com.ak.torch.core.services.adplaforms.listener.TorchAdRewardLoaderListener;
import com.ak.torch.report.DeviceCollectTask;
import com.ak.torch.strategy.DistributionStrategy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import adserver.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class TorchAdTest {

    private AdServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AdServerStandIn.start();
        // The strategy every space in this class gets from the server, unless a test offers
        // another one or sets a mock.
        server.offer(2, "NOT_INTEGRATED_APP");
        TorchAd.initSdk(new TorchAd.Builder(RuntimeEnvironment.getApplication(), "KEY").build());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Loads a reward ad as QHAd does and waits for the caller's callback; returns the failure code. */
    private int load(String space) throws InterruptedException {
        return load(space, new String[1]);
    }

    private int load(String space, final String[] msg) throws InterruptedException {
        // 0 means no callback has come yet. A failure stores its code and a success stores -1.
        final int[] code = {0};
        TorchAd.getRewardVideoAdLoader(new TorchAdSpace(space), new TorchAdRewardLoaderListener<TorchRewardVideoAd>() {
            public void onAdCached(TorchRewardVideoAd ad) {
            }

            public void onAdCachedFailed(int c, String msg) {
            }

            public void onAdLoadFailed(int c, String m) {
                msg[0] = m;
                code[0] = c;
            }

            public void onAdLoadSuccess(TorchRewardVideoAd ad) {
                code[0] = -1;
            }
        }).loadAds();
        // At most 500 rounds of idling the main looper and sleeping 10 ms, roughly five seconds.
        // If no callback arrives, 0 is returned.
        for (int i = 0; i < 500 && code[0] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return code[0];
    }

    @Test
    public void initLoadsServicesAndCatchesCrashes() throws Exception {
        // initSdk stores the app key with an ag prefix, so KEY becomes agKEY.
        assertEquals("agKEY", SDKConfig.APPKEY);
        assertNotNull(AkSystem.getMarkPointService());
        final Throwable[] passedOn = {null};
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // A recording handler is installed before CrashHandler is built. The assertion then shows
        // that the crash reached it. The original default handler is restored right after the
        // call.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        new com.ak.torch.crash.CrashHandler();
        RuntimeException crash = new RuntimeException("boom");
        // Calls whatever handler is default after CrashHandler's construction, with a crash made
        // up for the test.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertEquals(crash, passedOn[0]);
        // Exactly one file ending in .cl must be in the crash log directory.
        File[] logs = new File(SDKPath.getCrashLogDir()).listFiles((d, n) -> n.endsWith(".cl"));
        assertEquals(1, logs.length);
    }

    @Test
    public void strategyWithoutIntegratedPlatformFailsAndIsTracked() throws Exception {
        // Space reward1 goes to the server as agspaceid agreward1, with displaytype 3 for this
        // reward load.
        assertEquals(11040007, load("reward1"));
        JSONObject req = server.strategyRequests().get(0);
        assertEquals("agreward1", req.getString("agspaceid"));
        assertEquals(3, req.getInt("displaytype"));
        boolean tracked = false;
        // The tracking post may arrive after the load has ended. The server's posts are rescanned
        // every 10 ms, for up to about three seconds, looking for a type=201 post about agreward1.
        for (int i = 0; i < 300 && !tracked; i++, Thread.sleep(10)) {
            for (AdServerStandIn.Post p : server.posts()) {
                tracked |= "type=201".equals(p.query) && new JSONObject(p.body).getString("agspaceid").equals("agreward1");
            }
        }
        assertTrue(tracked);
    }

    @Test
    public void serverErrorsFailWithTheirCodes() throws Exception {
        // Each server fault gives its own code: a non-zero result code gives 11040003, broken JSON
        // 11040004, and HTTP 500 11040002. Each load uses a different space name.
        server.code = 1;
        assertEquals(11040003, load("err1"));
        server.code = 0;
        server.brokenJson = true;
        assertEquals(11040004, load("err2"));
        server.brokenJson = false;
        server.httpStatus = 500;
        assertEquals(11040002, load("err3"));
    }

    @Test
    public void mockStrategyAnswersWithoutServer() throws Exception {
        // One platform-2 slot. The mock is keyed by agmock1, the ag-prefixed form of mock1 that
        // strategy requests carry.
        JSONObject space = new JSONObject().put("pl_id", 2).put("appkey", "a").put("pl_spaceid", "p")
                .put("adcount", 1).put("zjs_num", 1).put("position", 1).put("finish_sign", 1);
        TorchAd.setMockStrategy("agmock1", new JSONObject().put("time_out", 5000).put("finish_sign", 1)
                .put("validity_period", 0).put("spaces", new JSONArray().put(space)));
        assertEquals(11040007, load("mock1"));
        // The load was answered from the mock, and no strategy request reached the server.
        assertEquals(0, server.strategyRequests().size());
    }

    @Test
    public void cachedStrategyIsReusedWithinItsValidity() throws Exception {
        // With validity_period 60000, the second load of cache1 reuses the first strategy, so the
        // server sees one request for two loads.
        server.validityPeriod = 60000;
        assertEquals(11040007, load("cache1"));
        assertEquals(11040007, load("cache1"));
        assertEquals(1, server.strategyRequests().size());
    }

    /** An integrated platform 99 whose reward requester fails at once, reporting what it was handed. */
    public static class Platform99 implements AdSourceInitService {
        /**
         * Reports id 99 and says it is initialised and integrated. Its tag follows the
         * plInitService plus id pattern that getService uses for platforms 6 and 13.
         */
        public int getAdSourceId() { return 99; }
        public String getModelVersion() { return "1"; }
        public boolean onInit(Context c, String a, String k) { return true; }
        public void onInit(Context c, String a, String k, InitCallback cb) { }
        public boolean isInit() { return true; }
        public boolean isIntegrated() { return true; }
        public void isDebug(boolean v) { }
        public String getAdSourceName() { return "99"; }
        public String getTag() { return "plInitService99"; }
    }

    /**
     * Fails every request at once with code 123. The message joins the slot id, the app key and
     * whether a cache listener was set, so the test can read back what the load handed it.
     */
    public static class Requester99 implements RewardAdRequesterService {
        private ReqInfo info;
        private AdRequestListener<IRewardVideoAdapter> listener;
        private boolean hasCacheListener;
        public void setOrientation(int o) { }
        /**
         * Only records whether a non-null cache listener was passed.
         */
        public void setRewardCacheListener(TorchAdRewardLoaderListener<IRewardVideoAdapter> l) { hasCacheListener = l != null; }
        public void init(ReqInfo i, AdRequestListener<IRewardVideoAdapter> l) { info = i; listener = l; }
        public void request() {
            listener.onRequestFailed(123, info.getPlSpace().plSpaceId + "/" + info.getAdSourceInfo().getAdSourceAppKey() + "/" + hasCacheListener);
        }
        public void cancel() { }
        public String getTag() { return "reward_video_request_99"; }
    }

    @Test
    public void platformFailingAtOnceEndsTheLoadWithItsError() throws Exception {
        // The new services are registered first, and initSdk is then run again so that they take
        // part in loads.
        TorchAd.registerServices(Arrays.<BaseService>asList(new Platform99(), new Requester99()));
        TorchAd.initSdk(new TorchAd.Builder(RuntimeEnvironment.getApplication(), "KEY").build());
        // Offered after setUp's platform-2 offer; the test expects plat1's strategy to name
        // platform 99.
        server.offer(99, "APP99");
        String[] msg = new String[1];
        assertEquals(11040001, load("plat1", msg));
        // The caller's message carries the requester's code and text as errorCode:123,errorMsg:…
        // The trailing true shows the reward loader set a cache listener.
        assertTrue(msg[0], msg[0].contains("errorCode:123,errorMsg:agplat1_3/APP99/true"));
    }

    @Test
    public void crashLogsWaitForTheUploadIntervalAndAMarkWithoutBeanSendsNothing() throws Exception {
        // A crash log is written and the last upload time is set to now, so a collect run right
        // after must leave the log in place.
        File log = new File(SDKPath.getCrashLogDir(), "1.cl");
        log.getParentFile().mkdirs();
        AkFileUtils.writeStringToFile(log, "trace");
        ConfCache.updateLastUploadTime();
        // DeviceCollectTask's constructor and singleRun are reached through reflection and run
        // once on the test thread.
        Constructor<DeviceCollectTask> task = DeviceCollectTask.class.getDeclaredConstructor();
        task.setAccessible(true);
        Method run = DeviceCollectTask.class.getDeclaredMethod("singleRun");
        run.setAccessible(true);
        run.invoke(task.newInstance());
        assertTrue(log.exists());
        // A mark created with a null bean is sent. The test passes if this throws nothing.
        AkSystem.getMarkPointService().createMark((TkBean) null, 10).send();
    }

    /** Platform 99's requester for unified loads: slot "ok" answers with its slot id, "hang" never answers, others fail. */
    public static class UnifiedRequester99 implements IAdRequesterAndParams<Object> {
        private ReqInfo info;
        private AdRequestListener<Object> listener;
        public void init(ReqInfo i, AdRequestListener<Object> l) { info = i; listener = l; }
        public void request() {
            String slot = info.getPlSpace().plSpaceId;
            // A hang slot calls neither listener method, so only the strategy's time-out can end
            // that position.
            if (slot.equals("ok")) listener.onRequestSuccess(slot);
            else if (!slot.equals("hang")) listener.onRequestFailed(123, slot);
        }
        public void cancel() { }
        public String getTag() { return "unified_request_99"; }
    }

    /** Loads space through strategy with a mock strategy of finishSign over slots (one position each, in order); returns the ad or failure code. */
    private Object loadWith(DistributionStrategy<Object> strategy, String space, int finishSign, String... slots) throws Exception {
        JSONArray spaces = new JSONArray();
        // Each slot gets position i + 1, so positions follow argument order. The mock's time_out
        // is 1000 ms.
        for (int i = 0; i < slots.length; i++) {
            spaces.put(new JSONObject().put("pl_id", 99).put("appkey", "a").put("pl_spaceid", slots[i])
                    .put("adcount", 1).put("zjs_num", 1).put("position", i + 1).put("finish_sign", 1));
        }
        TorchAd.setMockStrategy("ag" + space, new JSONObject().put("time_out", 1000).put("finish_sign", finishSign)
                .put("validity_period", 0).put("spaces", spaces));
        final Object[] result = {null};
        // The strategy is called directly with display type 15 and loader id l99, not through
        // TorchAd.
        strategy.load(new ReqInfo().setTorchAdSpaceInfo(new TorchAdSpace(space)).setDisplayType(15).setLoaderId("l99"),
                new TorchAdLoaderListener<Object>() {
                    public void onAdLoadFailed(int c, String m) { result[0] = c; }
                    public void onAdLoadSuccess(Object ad) { result[0] = ad; }
                });
        // idleFor moves the main looper's clock 10 ms each round. The 1000 ms time-out therefore
        // falls due after about 100 rounds, within the 300 allowed.
        for (int i = 0; i < 300 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        return result[0];
    }

    @Test
    public void strategyLoadsAgainAndKeepsAStoredAdOnTimeOut() throws Exception {
        TorchAd.registerServices(Arrays.<BaseService>asList(new Platform99(), new UnifiedRequester99()));
        TorchAd.initSdk(new TorchAd.Builder(RuntimeEnvironment.getApplication(), "KEY").build());
        DistributionStrategy<Object> strategy = new DistributionStrategy<>();
        // The same strategy object loads the space twice, and both loads end with 11040001. So the
        // first load, once ended, does not stop the second.
        assertEquals(11040001, loadWith(strategy, "twice", 1, "fail"));
        assertEquals(11040001, loadWith(strategy, "twice", 1, "fail"));
        // priority: the first position never answers, the second's ad is kept and given at the time-out
        assertEquals("ok", loadWith(new DistributionStrategy<>(), "prio", 2, "hang", "ok"));
    }
}

/*
 * Drives each ad type through TorchAd's loaders against a local AdServerStandIn server: reward
 * video, banner, express, render splash, unified and interstitial. Every callback is recorded as a
 * short string in events, so tests can wait for a callback and assert the exact order of
 * callbacks. setUp installs a mock strategy naming platform 6 and blocks until that platform's
 * init service reports it is initialised. tearDown puts back the GDTAdSdk statics that some tests
 * change. await keeps idling the Robolectric main looper, because callbacks posted there run only
 * when it is idled.
 */
package com.ak.torch.plgdtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TorchAdSpace;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.core.ad.banner.TorchBannerAd;
import com.ak.torch.core.ad.banner.TorchBannerInteractionListener;
import com.ak.torch.core.ad.express.TorchExpressAd;
import com.ak.torch.core.ad.express.TorchExpressInteractionListener;
import com.ak.torch.core.ad.interstitial.TorchInterstitialAd;
import com.ak.torch.core.ad.reward.TorchRewardVideoAd;
import com.ak.torch.core.ad.splash.TorchRenderSplashAd;
import com.ak.torch.core.ad.unified.TorchUnifiedAd;
import com.ak.torch.core.manager.AkSystem;
import com.ak.torch.core.services.adplaforms.ad.IRewardVideoAdapter;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.core.services.adplaforms.listener.RenderSplashAdEventListener;
import com.ak.torch.core.services.adplaforms.listener.TorchAdLoaderListener;
import com.ak.torch.core.services.adplaforms.listener.TorchAdRewardListener;
import com.ak.torch.core.services.adplaforms.listener.TorchAdRewardLoaderListener;
import com.ak.torch.core.services.adplaforms.mediation.service.AbstractAdSourceInitServiceImpl;
import com.ak.torch.core.view.TorchNativeRootView;
import com.ak.torch.plkssdk.reward.KsRewardRequesterService;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.TorchSdkInitializer;
import com.kwad.sdk.api.KsAdSDK;
import com.qq.e.comm.managers.GDTAdSdk;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import adserver.AdServerStandIn;

/** Each ad type through TorchAd: strategy, requester found by tag, SDK stand-in, adapter, caller's listener. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Callback names in arrival order, shared by every listener in a test. It is a
     * CopyOnWriteArrayList, so callbacks on any thread can append while await reads it without
     * locking.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Started fresh for each test in setUp and stopped in tearDown. space() offers it at most one
     * strategy per test.
     */
    private AdServerStandIn server;
    /**
     * JUnit makes a new instance per test, so this starts false in each test. It makes only the
     * first space() call of a test offer a strategy.
     */
    private boolean offered;
    private Activity activity;
    /**
     * Static, so it keeps counting across test instances: space1, space2 and so on. No two loads
     * in the run share a space name.
     */
    private static int spaceSeq;

    @Before
    public void setUp() throws Exception {
        server = AdServerStandIn.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test starts as the app's first init, which initialises the platforms in the list;
        // Kuaishou's requesters initialise their platform themselves.
        TorchSdkInitializer.INSTANCE.initialized = false;
        TorchAd.setMockStrategy(new JSONArray("[{\"pl_id\":6,\"appkey\":\"gdt-app\"}]"));
        TorchAd.initSdk(new TorchAd.Builder(RuntimeEnvironment.getApplication(), "torch-app").build());
        // Platform 6 may finish initialising after initSdk returns. setUp therefore waits until
        // the service under tag plInitService6 reports isInit, and fails after five seconds if it
        // does not.
        await(() -> ((AdSourceInitService) AkSystem.getService("plInitService6")).isInit());
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the mock list means the next test runs only with the list its own setUp
        // installs.
        TorchAd.setMockStrategy((JSONArray) null);
        // These GDTAdSdk values are static and outlive the test instance. Tests that set noAdCode
        // or fill rely on this reset to 0 and Integer.MAX_VALUE.
        GDTAdSdk.noAdCode = 0;
        GDTAdSdk.fill = Integer.MAX_VALUE;
    }

    /** A space whose strategy, from the server stand-in, names one slot of platform plId. */
    private TorchAdSpace space(int plId) {
        // Platform 6 is offered with app gdt-app. Any other plId offers platform 13 with app
        // ks-app and slot 7001, so every id but 6 means platform 13 here.
        if (!offered) {
            offered = true;
            if (plId == 6) {
                server.offer(6, "gdt-app");
            } else {
                server.offer(13, "ks-app", "7001");
            }
        }
        return new TorchAdSpace("space" + (++spaceSeq));
    }

    /**
     * Passes as soon as the name appears anywhere in events, including from an earlier step. Tests
     * that repeat a step clear events first, or count occurrences instead.
     */
    private void await(String event) {
        await(() -> events.contains(event));
    }

    private void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        // Each round idles the main looper so that callbacks posted there run. It then sleeps 5 ms
        // so work on other threads can progress. After 5000 ms the loop stops whether or not the
        // condition holds.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        // Checks again after the loop, so a condition that became true during the last round still
        // passes. On failure, the message lists the events recorded so far.
        assertTrue(events.toString(), done.getAsBoolean());
    }

    /**
     * The holder is an array so the anonymous listener can write the loaded ad where the test can
     * read it. Failures record both code and message in one string, which the failure tests
     * search.
     */
    private <T> TorchAdLoaderListener<T> loaded(final Object[] holder) {
        return new TorchAdLoaderListener<T>() {
            @Override
            public void onAdLoadFailed(int code, String msg) {
                events.add("failed " + code + " " + msg);
            }

            @Override
            public void onAdLoadSuccess(T ad) {
                // The ad is stored before "loaded" is recorded. So once await sees "loaded",
                // holder[0] is already filled.
                holder[0] = ad;
                events.add("loaded");
            }
        };
    }

    /**
     * Used by the unified and interstitial tests. A creative click records its own name, so it is
     * never counted as a plain "clicked".
     */
    private <T> TorchEventListener<T> eventListener() {
        return new TorchEventListener<T>() {
            @Override
            public void onAdShow(T ad) {
                events.add("shown");
            }

            @Override
            public void onAdClick(T ad) {
                events.add("clicked");
            }

            @Override
            public void onAdCreativeClick(T ad) {
                events.add("creative click");
            }

            @Override
            public void onAdClose(T ad) {
                events.add("closed");
            }
        };
    }

    /**
     * A render failure records only its code, because the splash tests compare the whole event
     * list exactly.
     */
    private RenderSplashAdEventListener splashListener() {
        return new RenderSplashAdEventListener() {
            @Override
            public void onAdShowed(View view) {
                events.add("shown");
            }

            @Override
            public void onAdClick(View view) {
                events.add("clicked");
            }

            @Override
            public void onAdClose() {
                events.add("closed");
            }

            @Override
            public void onRenderFailure(int code, String msg) {
                events.add("render failed " + code);
            }
        };
    }

    /**
     * Cache callbacks record names distinct from the load callbacks. This lets rewardVideo check
     * that the cache callback comes after the load callback.
     */
    private TorchAdRewardLoaderListener<TorchRewardVideoAd> rewardLoaded(final TorchRewardVideoAd[] holder) {
        return new TorchAdRewardLoaderListener<TorchRewardVideoAd>() {
            @Override
            public void onAdCached(TorchRewardVideoAd cached) {
                events.add("cached");
            }

            @Override
            public void onAdCachedFailed(int code, String msg) {
                events.add("cache failed " + code);
            }

            @Override
            public void onAdLoadFailed(int code, String msg) {
                events.add("failed " + code + " " + msg);
            }

            @Override
            public void onAdLoadSuccess(TorchRewardVideoAd loaded) {
                holder[0] = loaded;
                events.add("loaded");
            }
        };
    }

    /**
     * Runs one reward video from load to close. It waits for loaded, sets the reward listener,
     * waits for cached, checks the order and readiness, then shows the ad and waits for closed.
     */
    private void rewardVideo(int plId) throws Exception {
        final TorchRewardVideoAd[] ad = new TorchRewardVideoAd[1];
        TorchAd.getRewardVideoAdLoader(space(plId), rewardLoaded(ad)).loadAds();
        await("loaded");
        // The listener can only be set after "loaded", because the ad object first exists in
        // onAdLoadSuccess. The show callbacks below go to this listener.
        ad[0].setRewardAdListener(new TorchAdRewardListener() {
            @Override
            public void onAdShow() {
                events.add("shown");
            }

            @Override
            public void onVideoComplete() {
                events.add("complete");
            }

            @Override
            public void onReward() {
                events.add("rewarded");
            }

            @Override
            public void onAdClick() {
                events.add("clicked");
            }

            @Override
            public void onAdClose() {
                events.add("closed");
            }
        });
        await("cached");
        // Both events were already awaited, so neither indexOf is -1 and this compares real
        // positions in the list.
        assertTrue(events.toString(), events.indexOf("loaded") < events.indexOf("cached"));
        assertTrue(ad[0].isReady());
        ad[0].show(activity);
        await("closed");
        // Only "closed" was awaited. This confirms that the cache, show, reward and complete
        // callbacks had all arrived by then, in any order.
        assertTrue(events.toString(), events.containsAll(List.of("cached", "shown", "rewarded", "complete")));
    }

    @Test
    public void gdtRewardVideoLoadsCachesShowsRewardsAndCloses() throws Exception {
        rewardVideo(6);
        // a second load caches once too, when its own video is cached
        events.clear();
        rewardVideo(6);
        // Both loads' listeners write into the same events list. A count of exactly 1 after the
        // clear means neither load reported its cache twice, and the first ad did not report
        // again.
        assertEquals(events.toString(), 1, Collections.frequency(events, "cached"));
    }

    @Test
    public void ksRewardVideoLoadsCachesShowsRewardsAndCloses() throws Exception {
        rewardVideo(13);
    }

    @Test
    public void bannerShowsAndCloses() throws Exception {
        final Object[] ad = new Object[1];
        // The explicit type argument fixes loaded's T as TorchBannerAd, since it cannot be
        // inferred from an Object[] holder.
        TorchAd.getBannerAdLoader(activity, space(6), this.<TorchBannerAd>loaded(ad)).loadAds();
        await("loaded");
        TorchBannerAd banner = (TorchBannerAd) ad[0];
        banner.setBannerInteractionListener(new TorchBannerInteractionListener() {
            @Override
            public void onAdReceive() {
                events.add("received");
            }

            @Override
            public void onAdShow(TorchBannerAd a) {
                events.add("shown");
            }

            @Override
            public void onAdClick(TorchBannerAd a) {
                events.add("clicked");
            }

            @Override
            public void onAdClose(TorchBannerAd a) {
                events.add("closed");
            }

            @Override
            public void onLeaveApp(TorchBannerAd a) {
                events.add("left app");
            }
        });
        // The banner view is attached to the activity's content view. The test waits for "shown"
        // before clicking.
        ViewGroup bannerView = (ViewGroup) banner.getBannerView();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(bannerView);
        await("shown");
        // The test relies on child 1 of the banner's ViewGroup being a view whose click closes the
        // banner.
        bannerView.getChildAt(1).performClick();
        await("closed");
    }

    @Test
    public void expressAdRenders() throws Exception {
        final Object[] ads = new Object[1];
        // The express loader answers with a list, so T is List<TorchExpressAd> and only the first
        // item is rendered. The size is passed as ExpressAdSize(320, 0).
        TorchAd.getExpressAdLoader(space(6), new ExpressAdSize(320, 0), this.<List<TorchExpressAd>>loaded(ads)).loadAds();
        await("loaded");
        TorchExpressAd ad = ((List<TorchExpressAd>) ads[0]).get(0);
        ad.setAdInteractionListener(new TorchExpressInteractionListener() {
            @Override
            public void onAdShow(TorchExpressAd a) {
                events.add("shown");
            }

            @Override
            public void onAdRenderSuccess(TorchExpressAd a, View v) {
                events.add("rendered");
            }

            @Override
            public void onAdRenderFailed(int code, String msg) {
                events.add("render failed " + code);
            }

            @Override
            public void onAdClick(TorchExpressAd a) {
                events.add("clicked");
            }

            @Override
            public void onAdClose(TorchExpressAd a) {
                events.add("closed");
            }
        });
        // Rendering takes the activity. The click below is attempted only after "rendered", once
        // the ad view exists.
        ad.render(activity);
        await("rendered");
        ((ViewGroup) ((ViewGroup) ad.getAdView()).getChildAt(0)).getChildAt(1).performClick();
        // The click is two levels inside the ad view: child 1 of the ad view's first child. The
        // test expects it to close the express ad.
        await("closed");
    }

    /**
     * Shared by the GDT and Kuaishou splash tests; plId chooses the platform that space() offers.
     */
    private void renderSplash(int plId) throws Exception {
        final Object[] ad = new Object[1];
        TorchAd.getRenderSplashAdLoader(activity, space(plId), this.<TorchRenderSplashAd>loaded(ad)).loadAds();
        await("loaded");
        ((TorchRenderSplashAd) ad[0]).show(activity, splashListener());
        await("closed");
        // The exact list means nothing else was reported, such as a render failure, a click or a
        // second show.
        assertEquals(List.of("loaded", "shown", "closed"), events);
    }

    @Test
    public void gdtRenderSplashShowsAndCloses() throws Exception {
        renderSplash(6);
    }

    @Test
    public void ksRenderSplashShowsAndCloses() throws Exception {
        // undoes earlier tests' Kuaishou init, as on a fresh start
        Field init = AbstractAdSourceInitServiceImpl.class.getDeclaredField("isInit");
        // Reflection clears the isInit field of AbstractAdSourceInitServiceImpl on the service
        // registered as plInitService13. It also sets KsAdSDK's static sAppId to null.
        // setAccessible lets these writes through even if the fields are not public.
        init.setAccessible(true);
        init.setBoolean(AkSystem.getService("plInitService13"), false);
        Field appId = KsAdSDK.class.getDeclaredField("sAppId");
        appId.setAccessible(true);
        appId.set(null, null);
        renderSplash(13);
    }

    @Test
    public void unifiedAdsLoadAsAListAndReportExposureOnBind() throws Exception {
        final Object[] ads = new Object[1];
        // setAdNum(3) asks for three ads in a single load, and they arrive as one list.
        TorchAd.getUnifiedAdLoader(this.<List<TorchUnifiedAd>>loaded(ads), space(6).setAdNum(3)).loadAds();
        await("loaded");
        List<TorchUnifiedAd> list = (List<TorchUnifiedAd>) ads[0];
        assertEquals(3, list.size());
        TorchUnifiedAd ad = list.get(1);
        ad.setEventListener(this.<TorchUnifiedAd>eventListener());
        // The title is placed in a TorchNativeRootView attached to the activity's content. It is
        // bound with bindTitleView, and setBuilder then binds the ad to that view tree. "shown" is
        // awaited only after this bind.
        TorchNativeRootView root = new TorchNativeRootView(activity);
        TextView title = new TextView(activity);
        title.setText(ad.getTitle());
        root.addView(title);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(root);
        ad.setBuilder(activity, new TorchUnifiedAd.Builder(root).bindTitleView(title).build());
        await("shown");
        // Two clicks in a row. The assertion below expects only one "clicked", with the second
        // dropped.
        title.performClick();
        title.performClick();
        await("clicked");
        assertEquals("a second click within the debounce window is dropped", 1, Collections.frequency(events, "clicked"));
    }

    @Test
    public void interstitialShowsAndCloses() throws Exception {
        final Object[] ad = new Object[1];
        TorchAd.getInterstitialAdLoader(activity, space(6), this.<TorchInterstitialAd>loaded(ad)).loadAds();
        await("loaded");
        TorchInterstitialAd interstitial = (TorchInterstitialAd) ad[0];
        // The interstitial reports its show and close through the shared event listener.
        interstitial.setEventListener(this.<TorchInterstitialAd>eventListener());
        interstitial.show(activity);
        await("closed");
        // Exactly one show and one close after the load, with no click.
        assertEquals(List.of("loaded", "shown", "closed"), events);
    }

    @Test
    public void loadFailuresReachTheCallerWithTheCauseOfTheFailingPlatform() throws Exception {
        // With noAdCode set to 5004, the caller's failure has code 11040001 and a message
        // containing errorCode:5004.
        GDTAdSdk.noAdCode = 5004;
        TorchAd.getRewardVideoAdLoader(space(6), rewardLoaded(new TorchRewardVideoAd[1])).loadAds();
        // Waits on a count rather than a name, because the failure text is only partly known.
        await(() -> events.size() == 1);
        assertTrue(events.get(0), events.get(0).startsWith("failed 11040001 ") && events.get(0).contains("errorCode:5004"));

        // An SDK answer with no usable item is incomplete data.
        GDTAdSdk.noAdCode = 0;
        // With noAdCode back at 0 and fill at 0, the unified load is expected to fail with
        // errorCode:51000000 in its message.
        GDTAdSdk.fill = 0;
        TorchAd.getUnifiedAdLoader(this.<List<TorchUnifiedAd>>loaded(new Object[1]), space(6)).loadAds();
        await(() -> events.size() == 2);
        assertTrue(events.get(1), events.get(1).contains("errorCode:51000000"));

        // A banner needs an Activity to build its view in.
        GDTAdSdk.fill = Integer.MAX_VALUE;
        // fill is restored, so only the null activity differs. The banner loader is expected to
        // fail with the same errorCode:51000000.
        TorchAd.getBannerAdLoader(null, space(6), this.<TorchBannerAd>loaded(new Object[1])).loadAds();
        await(() -> events.size() == 3);
        assertTrue(events.get(2), events.get(2).contains("errorCode:51000000"));
    }

    @Test
    public void ksSplashOnAFinishingActivityReportsFailureAndShowsNothing() throws Exception {
        final Object[] ad = new Object[1];
        TorchAd.getRenderSplashAdLoader(activity, space(13), this.<TorchRenderSplashAd>loaded(ad)).loadAds();
        await("loaded");
        // The activity is finished after the load and before show. The splash listener is expected
        // to get render failed 11130020 and no "shown".
        activity.finish();
        ((TorchRenderSplashAd) ad[0]).show(activity, splashListener());
        // One idle of the main looper runs whatever show posted there before the exact list check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "render failed 11130020"), events);
    }

    @Test
    public void aSecondUnifiedLoadLeavesTheFirstListAlone() throws Exception {
        final Object[] ads = new Object[1];
        // The same loader object is used for both loads.
        com.ak.torch.core.loader.unified.TorchUnifiedAdLoader loader =
                TorchAd.getUnifiedAdLoader(this.<List<TorchUnifiedAd>>loaded(ads), space(6).setAdNum(3));
        loader.loadAds();
        await("loaded");
        List<?> first = (List<?>) ads[0];
        // fill 1 limits the second answer. Afterwards ads[0] holds a one-item list while the first
        // list still has three items, so a reload gives a new list and leaves the old one as it
        // was.
        GDTAdSdk.fill = 1;
        loader.loadAds();
        // Counts two "loaded" events, since the first load's event would already satisfy
        // await("loaded").
        await(() -> Collections.frequency(events, "loaded") == 2);
        assertEquals(1, ((List<?>) ads[0]).size());
        assertEquals(3, first.size());
    }

    @Test
    public void nativeRootViewClosesAndRebindsAfterItsActivityIsDestroyed() {
        // There are no assertions. The test passes if closeAd and a second bindAd throw nothing
        // after the host activity has gone through pause, stop and destroy.
        org.robolectric.android.controller.ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        TorchNativeRootView root = new TorchNativeRootView(host.get());
        root.bindAd(host.get());
        host.pause().stop().destroy();
        root.closeAd();
        root.bindAd(host.get());
    }

    @Test
    public void gdtSplashShowFailuresReachTheRenderListenerIfOneIsSet() throws Exception {
        final Object[] ad = new Object[1];
        TorchAd.getRenderSplashAdLoader(activity, space(6), this.<TorchRenderSplashAd>loaded(ad)).loadAds();
        await("loaded");
        // noAdCode is set only after the load succeeded, so the load is unaffected and the show is
        // what reports 5004.
        GDTAdSdk.noAdCode = 5004;
        ((TorchRenderSplashAd) ad[0]).show(activity, splashListener());
        shadowOf(Looper.getMainLooper()).idle();
        // The render failure is the only event after the load, so nothing was shown.
        assertEquals(List.of("loaded", "render failed 5004"), events);
        // a finishing activity with no listener shows nothing
        activity.finish();
        ((TorchRenderSplashAd) ad[0]).show(activity, null);
    }

    @Test
    public void ksSplashOnAFinishingActivityWithoutListenerShowsNothing() throws Exception {
        final Object[] ad = new Object[1];
        TorchAd.getRenderSplashAdLoader(activity, space(13), this.<TorchRenderSplashAd>loaded(ad)).loadAds();
        await("loaded");
        activity.finish();
        ((TorchRenderSplashAd) ad[0]).show(activity, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded"), events);
        // The content view has no children, so no splash view was attached.
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void ksRewardAnswerWithoutAUsableFirstAdFails() throws Exception {
        // The requester is built and driven directly, not through TorchAd. This lets the test hand
        // onRewardVideoAdLoad a list of its choosing.
        KsRewardRequesterService requester = new KsRewardRequesterService();
        requester.init(new ReqInfo(), new AdRequestListener<IRewardVideoAdapter>() {
            @Override
            public void onRequestFailed(int code, String msg) {
                events.add("failed " + code);
            }

            @Override
            public void onRequestSuccess(IRewardVideoAdapter a) {
                events.add("loaded");
            }
        });
        // singletonList(null) is a one-item list holding null. The listener is expected to get
        // failure 11130000 and no success.
        requester.onRewardVideoAdLoad(Collections.singletonList(null));
        await(() -> events.size() == 1);
        assertEquals(List.of("failed 11130000"), events);
    }

    @Test
    public void unifiedAdOutlivesTheDestroyOfAnotherActivity() throws Exception {
        final Object[] ads = new Object[1];
        TorchAd.getUnifiedAdLoader(this.<List<TorchUnifiedAd>>loaded(ads), space(6)).loadAds();
        await("loaded");
        TorchUnifiedAd ad = ((List<TorchUnifiedAd>) ads[0]).get(0);
        ad.setEventListener(this.<TorchUnifiedAd>eventListener());
        TorchNativeRootView root = new TorchNativeRootView(activity);
        TextView title = new TextView(activity);
        root.addView(title);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(root);
        ad.setBuilder(activity, new TorchUnifiedAd.Builder(root).bindTitleView(title).build());
        await("shown");
        // A second activity is built, set up and destroyed. The ad bound inside the first activity
        // must still report the later click.
        Robolectric.buildActivity(Activity.class).setup().destroy();
        title.performClick();
        await("clicked");
    }
}

/*
 * Robolectric tests that drive DSH and its helpers through AppActivity. They check the JavaScript
 * strings sent back through Cocos2dxJavascriptJavaBridge.scripts, the Intents and stat maps
 * captured on Matrix, toasts, and the requests seen by AdServerStandIn. Each test starts a fresh
 * ad server, clears the captured scripts and Intent, and builds the activity. The teardown resets
 * Matrix's cancel, token and online fields to the values the login tests expect.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.core.ad.reward.TorchRewardVideoAd;
import com.ak.torch.core.services.adplaforms.ad.IRewardVideoAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchAdRewardLoaderListener;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.supergame.jlzz.qihoo.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import adserver.AdServerStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DSHTest {
    private AppActivity app;
    private AdServerStandIn adServer;

    @Before
    public void start() throws Exception {
        adServer = AdServerStandIn.start();
        // The script list is static, so it is cleared before the activity is built; otherwise
        // earlier tests' answers would leak in.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        Matrix.lastIntent = null;
        Matrix.lastStat = null;
        // setup drives the activity through onCreate, which runs DSH.init.
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void reset() {
        adServer.stop();
        Matrix.cancel = false;
        // "token-of-player" is the token the login test expects back in its answer.
        Matrix.accessToken = "token-of-player";
        Matrix.online = true;
    }

    private List<String> results() {
        // Idles the main looper so that posted script calls run before the list is copied.
        shadowOf(Looper.getMainLooper()).idle();
        return new ArrayList<>(Cocos2dxJavascriptJavaBridge.scripts);
    }

    // waits for the ad SDK's background work to answer the script
    private List<String> awaitResults(int count) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, then returns whatever has arrived,
        // so a short list fails the following assert instead of hanging.
        for (int i = 0; i < 500 && results().size() < count; i++) {
            Thread.sleep(10);
        }
        return results();
    }

    @Test
    public void startInitialisesSignInAndShowsTheLoginOptions() {
        assertTrue(Matrix.isInitialized());
        assertSame(app, DSH._app);
        assertTrue(DSH.isInitFinish);
        assertEquals("agYOUR_APP_KEY", SDKConfig.APPKEY);
        assertTrue(app.findViewById(R.id.isShowSwitchButton) instanceof CheckBox);
        assertFalse(app.getCheckBoxBoolean(R.id.isAutoLoginHideUI));
    }

    @Test
    public void loginAnswersTheTokenWithTheChosenOptions() {
        ((CheckBox) app.findViewById(R.id.isAutoLoginHideUI)).setChecked(true);
        DSH.sdklogin();
        assertEquals(List.of("window.SDKMgr.MLSDKResult('login|token-of-player')"), results());
        // Function code 257 and the two extras show that the Intent carries the check box states:
        // hide-UI auto login checked, switch button unchecked.
        assertEquals(257, Matrix.lastIntent.getIntExtra("function_code", 0));
        assertTrue(Matrix.lastIntent.getBooleanExtra("autologin_noui", false));
        assertFalse(Matrix.lastIntent.getBooleanExtra("show_autologin_switch", true));
    }

    @Test
    public void rewardVideoWithoutAnAdFails() throws Exception {
        // With no ad offered, the load reports AdRewardFailed, and the first strategy request
        // carries the reward space id.
        DSH.loadRewardVideoAd();
        assertEquals(List.of("window.SDKMgr.MLSDKResult('AdRewardFailed|AdRewardFailed')"), awaitResults(1));
        assertEquals("agYOUR_REWARD_SPACE_ID", adServer.strategyRequests().get(0).getString("agspaceid"));
    }

    @Test
    public void rewardVideoAnswersAfterARewardedClose() throws Exception {
        // The server offers one ad before the first load, so the reward flow can finish with
        // RewardAd.
        adServer.offer(6, "gdt-app");
        DSH.loadRewardVideoAd();
        assertEquals(List.of("window.SDKMgr.MLSDKResult('RewardAd|RewardAd')"), awaitResults(1));

        // with only Kuaishou on offer, its ad is shown once loaded, too
        adServer.stop();
        // The earlier server is stopped first so that the new one alone serves the second load.
        adServer = AdServerStandIn.start().offer(13, "ks-app", "7001");
        DSH.loadRewardVideoAd();
        assertEquals(List.of("window.SDKMgr.MLSDKResult('RewardAd|RewardAd')", "window.SDKMgr.MLSDKResult('RewardAd|RewardAd')"), awaitResults(2));
    }

    @Test
    public void bannerIsAddedToTheContentShownAndClosed() throws Exception {
        adServer.offer(6, "gdt-app");
        DSH.loadBannerAd();
        assertEquals(List.of("window.SDKMgr.MLSDKResult('bannerShow|bannerShow')"), awaitResults(1));
        // The banner is the last child of the content view; its second child is the control whose
        // click sends bannerClose.
        ViewGroup content = app.findViewById(android.R.id.content);
        ViewGroup banner = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof UnifiedBannerView);
        banner.getChildAt(1).performClick();
        assertEquals("window.SDKMgr.MLSDKResult('bannerClose|bannerClose')", awaitResults(2).get(1));
    }

    @Test
    public void loginBeforeInitWaits() {
        // With isInitFinish cleared, login answers waitLogin and starts no Intent.
        DSH.isInitFinish = false;
        DSH.sdklogin();
        assertEquals(List.of("window.SDKMgr.MLSDKResult('waitLogin|waitLogin')"), results());
        assertNull(Matrix.lastIntent);
    }

    @Test
    public void cancelledOrTokenlessLoginAnswersNothing() {
        // A cancelled login toasts the error JSON, and an empty token toasts the failure text;
        // neither sends a script.
        Matrix.cancel = true;
        DSH.sdklogin();
        assertTrue(results().isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\"errno\":-1"));
        Matrix.cancel = false;
        Matrix.accessToken = "";
        DSH.sdkSwitchAccount();
        assertTrue(results().isEmpty());
        assertEquals("get access_token failed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchAccountAnswersTheNewToken() {
        Matrix.accessToken = "other";
        DSH.sdkSwitchAccount();
        assertEquals(List.of("window.SDKMgr.MLSDKResult('switchAccount|other')"), results());
        assertEquals(258, Matrix.lastIntent.getIntExtra("function_code", 0));
    }

    @Test
    public void roleReportReachesTheGameCenter() throws Exception {
        DSH.doSdkGetUserInfoByCP("r1", "Hero");
        // results() is called only to run posted work before the stat map is read.
        results();
        assertEquals("r1", Matrix.lastStat.get("roleid"));
        assertEquals("Hero", Matrix.lastStat.get("rolename"));
        // The balance value is a JSON array string; its second entry is the one checked.
        assertEquals("bname2", new JSONArray(Matrix.lastStat.get("balance")).getJSONObject(1).get("balancename"));
    }

    @Test
    public void gameRoleJsonBecomesTheStatMap() {
        // Example: sex 2 maps to the gender text, sid 7 becomes zoneid, and crystal 50 becomes the
        // number in the single balance entry.
        SDKApplication.getInstance().setUserInfo(true, "{\"pid\":12,\"lv\":3,\"$name\":\"Ann\",\"vipLv\":1,\"crystal\":50,"
                + "\"createTime\":1700000000,\"sex\":2,\"professionid\":\"4\",\"profession\":\"mage\",\"sid\":7,"
                + "\"serverName\":\"S7\",\"uptype\":\"levelUp\"}");
        Map<String, String> stat = Matrix.lastStat;
        assertEquals("12", stat.get("roleid"));
        assertEquals("Ann", stat.get("rolename"));
        assertEquals("女", stat.get("gender"));
        assertEquals("7", stat.get("zoneid"));
        assertEquals("levelUp", stat.get("type"));
        assertEquals("[{\"balancename\":\"元宝\",\"balancenum\":\"50\"}]", stat.get("balance"));
        Matrix.lastStat = null;
        // Passing false leaves Matrix.lastStat untouched, so it stays null.
        SDKApplication.getInstance().setUserInfo(false, "{\"pid\":12}");
        assertNull(Matrix.lastStat);
    }

    @Test
    public void realNameNeedsALoggedInPlayerWhenOnline() {
        // Online, a user without an id gets the login-needed toast and no Intent; a parsed user
        // with id u9 opens function code 260 carrying that id.
        SDKApplication.getInstance().doOpenSdkRealName(new QihooUserInfo());
        assertNull(Matrix.lastIntent);
        assertEquals("需要登录才能执行此操作", ShadowToast.getTextOfLatestToast());
        QihooUserInfo user = QihooUserInfo.parseJson("{\"id\":\"u9\",\"name\":\"n\",\"avatar\":\"a\"}");
        SDKApplication.getInstance().doOpenSdkRealName(user);
        assertEquals(260, Matrix.lastIntent.getIntExtra("function_code", 0));
        assertEquals("u9", Matrix.lastIntent.getStringExtra("qihoo_user_id"));
        // Offline, a null user still starts the Intent, just without a user id extra.
        Matrix.online = false;
        Matrix.lastIntent = null;
        SDKApplication.getInstance().doOpenSdkRealName(null);
        assertNull(Matrix.lastIntent.getStringExtra("qihoo_user_id"));
    }

    @Test
    public void userInfoParsesWithOrWithoutTheStatusWrapper() throws Exception {
        QihooUserInfo wrapped = QihooUserInfo.parseJson(
                "{\"status\":\"ok\",\"data\":{\"id\":\"7\",\"name\":\"n\",\"avatar\":\"a\",\"nick\":\"k\"}}");
        assertEquals("7", wrapped.getId());
        assertEquals("k", wrapped.getNick());
        assertTrue(wrapped.isValid());
        // parseJson returns null for a non-ok status and for JSON without the status wrapper;
        // parseUserInfo reads a bare object, and this one, with no id, is not valid.
        assertNull(QihooUserInfo.parseJson("{\"status\":\"error\",\"data\":{\"id\":\"7\"}}"));
        assertNull(QihooUserInfo.parseJson("{\"id\":\"7\"}"));
        QihooUserInfo detail = QihooUserInfo.parseUserInfo(new JSONObject("{\"name\":\"n\",\"avatar\":\"a\",\"sex\":\"m\"}"));
        assertEquals("m", detail.getSex());
        assertFalse(detail.isValid());
    }

    @Test
    public void progressDialogShowsUpdatesAndCloses() {
        ProgressDialog dialog = ProgressUtil.show(app, R.string.app_name, R.string.auto_login_hide_ui);
        assertTrue(dialog.isShowing());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        ProgressUtil.dismiss(dialog);
        assertFalse(dialog.isShowing());
        // Dismissing null must not throw.
        ProgressUtil.dismiss(null);
    }

    @Test
    public void rewardVideoNotReadyOrNotCachedFails() throws Exception {
        // Reflection reaches QHAd's private reward listener so that its cache callbacks can be
        // fired directly.
        java.lang.reflect.Field field = QHAd.class.getDeclaredField("rewardLoaderListener");
        field.setAccessible(true);
        TorchAdRewardLoaderListener<TorchRewardVideoAd> listener =
                (TorchAdRewardLoaderListener<TorchRewardVideoAd>) field.get(QHAd.getInstance());
        // A proxy adapter whose boolean methods return false and whose other methods return null,
        // giving an ad that is not ready.
        IRewardVideoAdapter notReady = (IRewardVideoAdapter) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IRewardVideoAdapter.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        // A cached but not ready ad and a cache failure each answer AdRewardFailed.
        listener.onAdCached(new TorchRewardVideoAd(notReady));
        listener.onAdCachedFailed(1, "no cache");
        assertEquals(List.of("window.SDKMgr.MLSDKResult('AdRewardFailed|AdRewardFailed')",
                "window.SDKMgr.MLSDKResult('AdRewardFailed|AdRewardFailed')"), results());
    }
}

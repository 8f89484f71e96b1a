/*
 * Holds the per-appKey test managers inside one process and answers requests from any process
 * through ContentProvider.call. For each appKey, METHOD_INIT has to come first. It registers the
 * completion receiver, sets an AbTestUpdateNotifier as the config's listener, initialises a
 * LocalAbTestManager and stores it in the static cache. Later methods look that manager up by
 * appKey and pass it values from the Bundle, while getTestByEVentName and getTestList read
 * preferences directly. Failures are not thrown back across the call; they are returned in the
 * reply Bundle under "ex".
 */
package com.qihoo.mysdk.report.abtest;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.qihoo.mysdk.report.session.ValueHolder;

/**
 * 跨进程共享实例
 */
public class ABTestProvider extends ContentProvider {

    /**
     * The Context handed to receivers and managers is read from this holder, while the preference
     * reads below use getContext().
     */
    static final ValueHolder contextHolder = new ValueHolder();
    /**
     * Maps each appKey to its controller and is shared by every call served in this process.
     */
    static final KeyedValueMap cache = new KeyedValueMap();

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    @SuppressLint("DefaultLocale")
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        AbTestLog.logInfo(String.format("call: pid:%d,tid:%d", android.os.Process.myPid(), Thread.currentThread().getId()));
        // A reply Bundle is always returned, empty when extras is null or the method is not
        // recognised.
        Bundle ret = new Bundle(getClass().getClassLoader());
        if (extras == null) {
            return ret;
        }
        try {

            Context ctx = (Context) contextHolder.getValue();
            // The extras can carry AbTestConfig and AbTestInfo parcelables, which need this class
            // loader to be unparcelled.
            extras.setClassLoader(AbTestConfig.class.getClassLoader());
            String appkey = extras.getString("key_appkey");
            if (method.equals("METHOD_INIT")) {

                // The class lock makes the check and the later put one step, so two concurrent
                // inits for the same appKey cannot both build a manager. The store is read
                // directly so that the check does not create an empty holder the way cache.get
                // would.
                synchronized (ABTestProvider.class) {
                    // 是否已经init
                    ValueHolder valueHolder = (ValueHolder) cache.store.get(appkey);
                    final boolean registryExists = valueHolder != null && valueHolder.value != null;
                    if (registryExists) {
                        AbTestLog.logDebug(String.format("appkey:%s already init.", appkey));
                        return ret;
                    } else {
                        ABTestReceiverManager.INSTANCE.registerCompletionReceiver(ctx);
                        AbTestConfig config = extras.getParcelable("key_config");
                        assert config != null;

                        // Test changes the manager reports through config.listener go out as a
                        // TEST_UPDATED broadcast tagged with this appKey.
                        config.listener = new AbTestUpdateNotifier(ctx, appkey);
                        final LocalAbTestManager controller = new LocalAbTestManager();
                        controller.initialize(ctx, config);
                        cache.put(appkey, controller);
                        return ret;
                    }
                }
            } else {
                // A failed cast or a missing controller here is caught below and returned under
                // "ex".
                final TestController controller = (TestController) cache.get(appkey);

                if (method.equals("METHOD_SET_CUSTOMLABELS")) {

                    controller.setCustomLabels(extras.getBundle("key_CustomLabels"));
                } else if (method.equals("METHOD_GET_CURRENTTESTS")) {
                    ret.putParcelableArray("ret", controller.getCurrentTests());
                } else if (method.equals("onActivityResumed")) {
                    controller.onActivityResumed(extras);
                } else if (method.equals("onActivityPaused")) {
                    controller.onActivityPaused();
                } else if (method.equals("onActivityNewIntent")) {
                    controller.onNewIntent(extras.getString("dataString"));
                } else if (method.equals("onJoinTest")) {
                    controller.joinTest((AbTestInfo) extras.getParcelable("joinTest"));
                } else if (method.equals("getTestByEVentName")) {
                    // Uses the same preference keys as ABTestClient's local path, so clients in
                    // other processes see this process's stored values.
                    String testList = ABTestSpUtil.getString(getContext(), appkey, "join_abtest_testList", "");
                    String tests = ABTestSpUtil.getString(getContext(), appkey, "abtest_cachedTests", "");
                    ret.putString("testList", testList);
                    ret.putString("tests", tests);

                } else if (method.equals("getTestList")) {
                    String testList = ABTestSpUtil.getString(getContext(), appkey, "join_abtest_testList", "");
                    ret.putString("testList", testList);
                }
                AbTestLog.logInfo("call method:" + method + ",extras= " + extras);

            }
        } catch (Throwable e) {

            // The Throwable goes back in the reply instead of escaping the provider's call.
            ret.putSerializable("ex", e);

            AbTestLog.logException(String.format("execute call:%s error.", method), e);
        }
        return ret;
    }


    @Override
    public int delete(@NonNull Uri uri, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] strings, @Nullable String s, @Nullable String[] strings1, @Nullable String s1) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }

}

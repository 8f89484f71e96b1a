/*
 * Starts A/B testing for one app key and wires it into the app. init logs the config as JSON,
 * stamps a start time into the extras, chooses a cross-process or in-process TestController from
 * enableMultiProcess, initializes it and keeps the wrapper in a static map by app key. It then
 * publishes an ABTestClient as StatAgent's id provider. When the app context is an Application, it
 * forwards activity resume and pause to the controller and adds screen and intent data on resume.
 */
package com.qihoo.mysdk.report.abtest;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.qihoo.report.ReportConfig;
import com.qihoo.report.StatAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AbTestSdk {
    /**
     * Keyed by app key; calling init again with the same key replaces the earlier entry.
     */
    private static Map instances = new HashMap();

    /**
     * When set, the next resume clears it and is not forwarded to the controller.
     */
    private volatile static boolean initialized = false;

    private final TestController strategy;
    static volatile Context appContext;

    AbTestSdk() {
        this(null);
    }

    private AbTestSdk(TestController strategy) {
        this.strategy = strategy;
    }

    public static void init(Context context, String appKey, AbTestConfig config) {
        // Runs outside both try blocks, so a null context throws to the caller instead of being
        // logged.
        ABTestProvider.contextHolder.setValue(context.getApplicationContext());
        try {
            JSONObject arg = new JSONObject();
            // config.appKey still holds its pre-init value here; the appKey argument is logged
            // separately and is copied into config only further down.
            arg.putOpt("appKey", config.appKey);
            arg.putOpt("channel", config.channel);
            arg.putOpt("userId", config.userId);
            arg.putOpt("enableMultiProcess", Boolean.valueOf(config.enableMultiProcess));
            arg.putOpt("enableIntegrateMode", Boolean.valueOf(config.enableIntegrateMode));
            if (config.listener != null) {
                arg.putOpt("listener", config.listener.toString());
            }
            arg.putOpt("customLabels", AbTestUtils.bundleToJson(config.customLabels));
            arg.putOpt("extras", AbTestUtils.bundleToJson(config.extras));
            String abTestConfig = arg.toString(2);
            AbTestLog.logFormatted(new Throwable(), "init,context:%s,appKey:%s,abTestConfig:%s", new Object[]{context, appKey, abTestConfig});

        } catch (Throwable e) {
            AbTestLog.logException("trace error.", e);
        }
        appContext = context.getApplicationContext();
        try {
            long startTime = System.currentTimeMillis();
            config.appKey = appKey;
            if (config.extras == null) {
                config.extras = new Bundle(AbTestSdk.class.getClassLoader());
            }
            // Overwrites any "$start_time" the caller put in extras with the current wall-clock
            // time in milliseconds.
            config.extras.putLong("$start_time", startTime);
            TestController strategy = null;
            if (config.enableMultiProcess) {
                strategy = new RemoteAbTestManager();
            } else {
                strategy = new LocalAbTestManager();
            }
            AbTestSdk instance = new AbTestSdk(strategy);
            // If initialize throws, the catch below logs it, and neither the map entry nor the id
            // provider is set.
            strategy.initialize(context.getApplicationContext(), config);
            instances.put(appKey, instance);
            ABTestClient idp = new ABTestClient();
            idp.providerUri = Uri.parse("content://" + ReportConfig.getProviderAuthority() + appKey);
            idp.appKey = appKey;
            idp.remote = config.enableMultiProcess;
            idp.isTest = config.enableIntegrateMode;
            StatAgent.idProvider = idp;
            final TestController lifecycleController = strategy;
            if ((context.getApplicationContext() instanceof Application)) {
                ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityCallbacks() {
                    public final void onActivityResumed(Activity activity) {
                        if (AbTestSdk.initialized) {
                            AbTestSdk.initialized = false;
                            return;
                        }
                        try {
                            ResumeInfo info = new ResumeInfo();
                            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                            if (windowManager != null) {
                                DisplayMetrics dm = new DisplayMetrics();
                                windowManager.getDefaultDisplay().getMetrics(dm);
                                info.density = dm.density;
                                // Width takes the longer side and height the shorter, so the
                                // values do not depend on orientation: 1080x2340 in portrait gives
                                // width 2340 and height 1080.
                                info.screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
                                info.screenHeight = Math.min(dm.widthPixels, dm.heightPixels);
                            }
                            info.dataString = activity.getIntent().getDataString();

                            Bundle screenInfo = new Bundle();

                            // Only values that were obtained go into the bundle: a null data
                            // string, or a zero density or size when no WindowManager was found,
                            // leaves that key out.
                            if (info.dataString != null) {
                                screenInfo.putString("dataString", info.dataString);
                            }
                            if (info.density != 0.0F) {
                                screenInfo.putFloat("density", info.density);
                            }
                            if (info.screenHeight != 0) {
                                screenInfo.putInt("screenHeight", info.screenHeight);
                            }
                            if (info.screenWidth != 0) {
                                screenInfo.putInt("screenWidth", info.screenWidth);
                            }
                            lifecycleController.onActivityResumed(screenInfo);
                        } catch (Throwable e) {
                            AbTestLog.logException("onActivityResumed", e);
                        }
                    }

                    public final void onActivityPaused(Activity activity) {
                        try {
                            lifecycleController.onActivityPaused();
                        } catch (Throwable e) {
                            AbTestLog.logException("onActivityPaused", e);
                        }
                    }
                });
            }
        } catch (Throwable e) {
            AbTestLog.logException("init", e);
        }
    }
}

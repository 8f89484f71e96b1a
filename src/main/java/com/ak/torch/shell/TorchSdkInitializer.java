/*
 * Runs SDK start-up as an enum singleton, applying the Builder's settings in a fixed order.
 * AkSystem and the IAdRequester converter come first, then global config and context, then a
 * logged runtime inspection of the manifest. OAID setup and the integrated-source scan follow,
 * then the one-time tasks, and last the optional self-check and scene-monitor services. The
 * instance also receives OAID results from OaidService. The initialized flag divides the steps
 * that repeat on every call from those that run only on the first.
 */
package com.ak.torch.shell;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ak.torch.base.config.ConfCache;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.context.ApplicationHelper;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.testad.TestAdUtils;
import com.ak.torch.base.util.AkBattery;
import com.ak.torch.base.util.AkDeviceUtils;
import com.ak.torch.base.util.AkPackageUtil;
import com.ak.torch.base.util.TorchIdUtil;
import com.ak.torch.core.coreUtils.SceneMonitorListener;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.core.constants.ServiceCacheInfo;
import com.ak.torch.core.manager.AkSystem;
import com.ak.torch.core.services.adplaforms.base.IAdRequester;
import com.ak.torch.core.services.adplaforms.base.ICheckService;
import com.ak.torch.core.services.adplaforms.base.ISceneMonitor;
import com.ak.torch.core.services.adplaforms.base.ITorchPermissionService;
import com.ak.torch.core.services.specialfun.OaidService;
import com.ak.torch.core.services.specialfun.listener.OnOaidUpdateListener;
import com.ak.torch.sdkInit.AdSourceInitTask;
import com.ak.torch.sdkInit.DispatcherInitTask;
import com.ak.torch.sdkInit.LifecycleInitTask;

/**
 * SDK 初始化器
 */
public enum TorchSdkInitializer implements OnOaidUpdateListener {

    INSTANCE;

    public boolean initialized = false;

    public final void init(TorchAd.Builder builder) {
        // The test flag is recorded first, ahead of the app key mapping on the next line and the
        // ad space id mapping in TorchAd's loader factories.
        TestAdUtils.INSTANCE.isTestAd(builder.isTestModel);
        builder.appKey = TestAdUtils.INSTANCE.appKey(builder.appKey);
        // 1. System的初始化
        AkSystem.init(ServiceCacheInfo.SERVICE_NUM);

        // 2. 添加类型转换器
        AkSystem.addConverter(IAdRequester.class, new AdRequesterConverterImpl());

        // 3. 全局配置初始化
        Context context = builder.context;
        String appkey = builder.appKey;
        boolean isDebugModel = builder.isDebugModel;

        AkLogUtils.setConfig(isDebugModel);
        // SDKConfig gets the prefixed form of the possibly test-mapped key, while the Builder
        // keeps the unprefixed one.
        SDKConfig.APPKEY = TorchIdUtil.getTorchKeyWithPrefix(appkey);
        SDKConfig.isDebugModel = isDebugModel;
        // The context is stored globally here; a null context is accepted and only reported in the
        // inspection below.
        ApplicationHelper.setContext(context);

        // SDK Runtime inspection 聚合环境信息检测
        StringBuilder message = new StringBuilder(" \n-------------------SDK Runtime inspection start-------------------\n");
        // The inspection is only logged, so a null context or a missing manifest entry never stops
        // initialisation.
        if (null == context) {
            message.append("[devContext] null!\n");
        } else {
            message.append("[devContext]").append(context).append("\n");
            message.append("[devContext package Name]").append(context.getPackageName()).append("\n");
            message.append("[devContext private file dir]").append(context.getFilesDir()).append("\n");
            Context appContext = context.getApplicationContext();
            if (null == appContext) {
                message.append("[appContext] null!\n");
            } else {
                message.append("[appContext]").append(appContext).append("\n");
                message.append("[appContext package Name]").append(appContext.getPackageName()).append("\n");
                message.append("[appContext private file dir]").append(appContext.getFilesDir()).append("\n");
            }
            String TorchProviderAuthority = AkPackageUtil.getProviderAuthoritiesFromManifest("com.ak.torch.shell.provider.TorchProvider", ".torchadsdkprovider");
            message
                    .append("[TorchProvider Authorities]").append(TorchProviderAuthority).append("\n")
                    .append("[TorchActivity is reg]").append(AkPackageUtil.inspectActivityInManifest("com.ak.torch.shell.landingpage.TorchActivity")).append("\n");
        }
        message.append("-------------------SDK Runtime inspection end-------------------\n");
        AkLogUtils.debug(message.toString());

        // 4. OAID /权限初始化
        ITorchPermissionService permissionService = (ITorchPermissionService) AkSystem.getService("torch_permission_settings");
        if (permissionService != null) {
            // 若从框架获取到了授权配置
            if (permissionService.sdkCanGetOaid()) {
                OaidService oaidService = (OaidService) AkSystem.getService("oaid_init");
                if (oaidService != null) {
                    // Passing this makes oaidUpdate the callback for the result.
                    oaidService.initOaid(this);
                }
            } else {
                // The developer's value is used as given, even an empty one, unlike oaidUpdate,
                // which ignores empty values.
                AkDeviceUtils.setOAID(permissionService.getDevOaid()); // 设置设备 oaid
            }
        }

        // 5. 当前集成的广告源
        AdSourceRegistry.getInstance();
        // Runs on every init, so the list of integrated source ids is rebuilt each time.
        AdSourceRegistry.checkIntegratedSources();

        // 6. 第一次初始化的时候初始化一些其他的配置
        if (markInitialized()) {
            // Reached only by the call that flipped the flag in markInitialized; being
            // synchronized, it lets one caller through even if init runs twice at the same time.
            AkLogUtils.debugMain("First init SDK");
            AkSystem.getMarkPointService().injectCrashHandler();
            AkSystem.getMarkPointService().injectLogCollector();
            // 初始化battery
            AkBattery.getInstance();
            SDKConfig.getFingerprint();
            // The ad source, lifecycle and dispatcher tasks start in this order and only once;
            // later init calls repeat only the earlier steps.
            AdSourceInitTask.init();
            LifecycleInitTask.init();
            DispatcherInitTask.init();
        } else {
            AkLogUtils.debugMain("Repeated init SDK");
        }

        // 7. 初始化提示
        if (TextUtils.isEmpty(builder.appKey)) {
            // An empty key is only logged as a failure, and the steps already run are not undone.
            AkLogUtils.error("初始化失败，AppKey为空");
        }
        // Optional modules are looked up by tag, and a missing one is only logged.
        BaseService selfCheckService = AkSystem.getService("self_check");
        if (selfCheckService != null) {
            ((ICheckService) selfCheckService).init(builder.context);
        } else {
            AkLogUtils.debug("未集成自审模块");
        }

        // Scene monitoring is opt-in through Builder.allowCollectionPageInfo, and by default init
        // ends here.
        if (!builder.allowCollection) {
            return;
        }
        BaseService sceneMonitorService = AkSystem.getService("scene_monitor");
        if (sceneMonitorService != null) {
            ((ISceneMonitor) sceneMonitorService).init(new SceneMonitorListener());
        } else {
            AkLogUtils.debug("未集成页面监控模块");
        }
    }

    @Override
    public final void oaidUpdate(@Nullable String oaid) {
        // An empty or null result is ignored; a non-empty value is written to both AkDeviceUtils
        // and ConfCache.
        if (!TextUtils.isEmpty(oaid)) {
            AkDeviceUtils.setOAID(oaid);
            ConfCache.setOAID(oaid);
        }
    }

    /**
     * Test-and-set under the instance lock: it returns true on the first call only and false
     * afterwards.
     */
    private synchronized boolean markInitialized() {
        if (initialized) {
            return false;
        } else {
            initialized = true;
            return true;
        }
    }
}

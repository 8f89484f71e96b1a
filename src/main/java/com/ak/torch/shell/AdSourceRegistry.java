/*
 * Records which ad sources are present by asking every AdSourceInitService from AkSystem whether
 * it is integrated. The ids of those that are go into a shared static list, and each result is
 * logged with the adapter version.
 */
package com.ak.torch.shell;

import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.core.manager.AkSystem;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;

import java.util.ArrayList;
import java.util.List;

/**
 * 联盟商注册管理器
 */
public final class AdSourceRegistry {

    /**
     * The instance is created only when getInstance first loads this nested holder class.
     */
    private static final class SingletonHolder {
        static AdSourceRegistry INSTANCE = new AdSourceRegistry();
    }

    public static AdSourceRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // 已经集成的广告源Id
    public static List<Integer> integratedSourceIds = new ArrayList<>();

    /**
     * 检查已经集成的广告源
     */
    public static void checkIntegratedSources() {
        // Clearing first makes a repeated check replace the earlier result instead of appending to
        // it.
        integratedSourceIds.clear();
        AkLogUtils.error("当前聚合版本: 5.25.3275");
        List<AdSourceInitService> services = AkSystem.getServices(AdSourceInitService.class);
        for (AdSourceInitService initService : services) {
            // The debug flag is passed to each service before isIntegrated is asked.
            initService.isDebug(SDKConfig.isDebugModel);
            if (initService.isIntegrated()) {
                integratedSourceIds.add(initService.getAdSourceId());
                AkLogUtils.error("成功集成广告源: " + initService.getAdSourceName()
                        + ", 适配器版本: " + initService.getModelVersion());
            } else {
                AkLogUtils.error("广告源集成失败: " + initService.getAdSourceName());
            }
        }
    }
    
}

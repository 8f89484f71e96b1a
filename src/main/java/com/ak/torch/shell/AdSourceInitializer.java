/*
 * Starts each integrated ad source with the platform settings cached on disk. It reads the
 * per-platform config, gets every AdSourceInitService from AkSystem, and calls onInit with the app
 * context plus the app key and raw JSON of the entry whose id matches the service's ad source id.
 */
package com.ak.torch.shell;

import com.ak.torch.base.context.ApplicationHelper;
import com.ak.torch.core.manager.AkSystem;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;

import java.util.List;
import java.util.Map;

/**
 * 联盟商初始化管理器
 */
public final class AdSourceInitializer {

    public static void initAdSources() {
        Map<Integer, PlatformConfigCache.PlatformEntry> adSourceConfig = PlatformConfigCache.createFromDisk().getPlatforms();
        // 加载已集成的广告源初始化服务
        List<AdSourceInitService> initServices = AkSystem.getServices(AdSourceInitService.class);
        // With no cached config nothing is initialised, and a service whose ad source id has no
        // entry is skipped.
        if (adSourceConfig != null && adSourceConfig.size() > 0) {
            for (AdSourceInitService initService : initServices) {
                if (adSourceConfig.containsKey(initService.getAdSourceId())) {
                    initService.onInit(ApplicationHelper.getAppContext(), adSourceConfig.get(initService.getAdSourceId()).appKey,
                            adSourceConfig.get(initService.getAdSourceId()).rawJson);
                }
            }
        }
    }
    
}

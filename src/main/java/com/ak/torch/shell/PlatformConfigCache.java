/*
 * Loads the cached offline strategy, a JSON array with one object per platform, and indexes it by
 * each object's pl_id so callers can look up a platform's app key and raw JSON. createFromDisk is
 * the only way to build an instance. It prefers a mock array set in SDKConfig and otherwise reads
 * the config file. It always leaves platforms as a non-null map, which is empty when nothing could
 * be read or parsed.
 */
package com.ak.torch.shell;

import android.text.TextUtils;

import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.config.SDKPath;
import com.ak.torch.base.io.AkFileUtils;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.util.AkJSONUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 缓存离线策略里各平台的相关信息
 */
public final class PlatformConfigCache {

    /**
     * One platform's settings; rawJson keeps the whole object as text, so fields beyond appkey
     * reach the ad source initialiser.
     */
    public final class PlatformEntry {

        private int plId;
        public String appKey;
        public String rawJson;

        private PlatformEntry(JSONObject json) {
            // Missing keys give 0 for the id and an empty string for the app key instead of an
            // exception.
            plId = json.optInt("pl_id");
            appKey = json.optString("appkey"); // api appkey
            rawJson = json.toString(); // api 原始数据
        }
    }

    private Map<Integer, PlatformEntry> platforms;

    private PlatformConfigCache() {
    }

    /**
     * 加载本地缓存的离线策略
     *
     * @return 按平台id保存平台配置的缓存
     */
    public static PlatformConfigCache createFromDisk() {
        PlatformConfigCache cache = new PlatformConfigCache();
        JSONArray strategy = null;

        // 本地读取sdk离线策略
        try {
            if (SDKConfig.sMockStrategy != null) {
                AkLogUtils.debug("PlatFormAppKey createByDisk use mock strategy!");
                strategy = SDKConfig.sMockStrategy;
            } else {
                File configFile = new File(SDKPath.getTorchConfigDFile());
                String strategyStr = AkFileUtils.readStringFromFile(configFile);
                if (!TextUtils.isEmpty(strategyStr)) {
                    strategy = new JSONArray(strategyStr);
                } else {
                    AkLogUtils.debug("PlatFormAppKey createByDisk local strategy config null");
                }
            }
        } catch (Throwable e) {
            // A read or parse failure is only logged; strategy stays null and the cache ends up
            // empty.
            AkLogUtils.debug(e);
        }
        // The map is assigned before parsing because parsePlatforms fills it in place.
        cache.platforms = new HashMap<>();
        if (strategy == null) {
            AkLogUtils.debug("PlatFormAppKey createByDisk  torch strategy source null.");
        } else {
            AkLogUtils.debug(strategy.toString());
            cache.parsePlatforms(strategy);
        }
        return cache;
    }

    /**
     * 解析json，获取平台SDK需要的key
     *
     * @param platForms 平台配置列表
     */
    private void parsePlatforms(JSONArray platForms) {
        for (int i = 0; i < platForms.length(); i++) {
            JSONObject o = AkJSONUtil.optJSONObject(platForms, i);
            PlatformEntry platformEntity = new PlatformEntry(o);
            // Entries with the same pl_id overwrite earlier ones, so two objects with pl_id 3
            // leave only the later one.
            platforms.put(o.optInt("pl_id"), platformEntity);
        }
    }

    public final Map<Integer, PlatformEntry> getPlatforms() {
        return platforms;
    }
}

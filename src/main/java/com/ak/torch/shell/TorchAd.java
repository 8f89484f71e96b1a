/*
 * Public entry point of the SDK. A Builder collects the app key, context and mode flags and is
 * passed to initSdk, which hands it to TorchSdkInitializer. After that, each loader factory
 * rewrites the ad space id through TestAdUtils for its ad type and wraps the ad space in the
 * matching loader. The other static setters write global settings straight into SDKConfig or
 * register services with AkSystem. Builder setters that touch SDKConfig or AkSystem take effect at
 * once, not when initSdk runs.
 */
package com.ak.torch.shell;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.bean.TorchAdSpace;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.config.TorchConstants;
import com.ak.torch.base.testad.TestAdUtils;
import com.ak.torch.core.ad.banner.TorchBannerAd;
import com.ak.torch.core.ad.express.TorchExpressAd;
import com.ak.torch.core.ad.interstitial.TorchInterstitialAd;
import com.ak.torch.core.ad.reward.TorchRewardVideoAd;
import com.ak.torch.core.ad.splash.TorchRenderSplashAd;
import com.ak.torch.core.ad.unified.TorchUnifiedAd;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.core.loader.banner.TorchBannerAdLoader;
import com.ak.torch.core.loader.banner.impl.BannerAdLoaderImpl;
import com.ak.torch.core.loader.express.TorchExpressAdLoader;
import com.ak.torch.core.loader.express.impl.ExpressAdLoaderImpl;
import com.ak.torch.core.loader.interstitial.TorchInterstitialAdLoader;
import com.ak.torch.core.loader.interstitial.impl.InterstitialAdLoaderImpl;
import com.ak.torch.core.loader.reward.TorchRewardVideoAdLoader;
import com.ak.torch.core.loader.reward.impl.RewardVideoAdLoaderImpl;
import com.ak.torch.core.loader.splash.TorchRenderSplashAdLoader;
import com.ak.torch.core.loader.splash.impl.RenderSplashAdLoaderImpl;
import com.ak.torch.core.loader.unified.TorchUnifiedAdLoader;
import com.ak.torch.core.loader.unified.impl.UnifiedAdLoaderImpl;
import com.ak.torch.core.manager.AkSystem;
import com.ak.torch.core.services.adplaforms.listener.TorchAdLoaderListener;
import com.ak.torch.core.services.adplaforms.listener.TorchAdRewardLoaderListener;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 星盘广告系统(外部)
 */
public class TorchAd {

    /**
     * Holds settings until initSdk reads them; build returns this same object and only ends a call
     * chain.
     */
    public static class Builder {

        String appKey;
        boolean isDebugModel;
        Context context;

        // 默认生产环境模式
        boolean isTestModel = false;
        // 是否允许收集页面信息，默认为false
        boolean allowCollection = false;

        public Builder(@NonNull Context context, @NonNull String appKey) {
            this.context = context;
            // The key is trimmed here, so a null key throws NullPointerException at construction.
            this.appKey = appKey.trim();

        }

        /**
         * 是否是 debug 模式 (sdk 调试模式, 下同)
         */
        public Builder isDebugModel(boolean isDebugModel) {
            this.isDebugModel = isDebugModel;
            return this;
        }

        /**
         * 是否是测试环境模式
         */
        public Builder isTestModel(boolean isTestModel) {
            this.isTestModel = isTestModel;
            return this;
        }

        /**
         * 设置渠道编码
         *
         * @param channelCode 渠道编码
         */
        public Builder setChannelCode(@NonNull String channelCode) {
            // Written to SDKConfig immediately, even if this Builder never reaches initSdk.
            SDKConfig.sChannelCode = channelCode;
            return this;
        }

        public Builder registerTorchPermissionService(@NonNull AbstractTorchPermissionService torchPermissionService) {
            // 注册权限服务
            AkSystem.registerServices(Arrays.asList(new BaseService[]{torchPermissionService}));
            return this;
        }

        /**
         * Only when this is true does initSdk go on to set up the scene_monitor service.
         */
        public Builder allowCollectionPageInfo(boolean flag) {
            allowCollection = flag;
            return this;
        }

        public Builder build() {
            return this;
        }

    }

    /**
     * 配置信息初始化
     *
     * @param builder 需要自己传Builder进来
     */
    public static void initSdk(@NonNull Builder builder) {
        // Repeated calls run the init again, but the one-time steps run only on the first call.
        TorchSdkInitializer.INSTANCE.init(builder);
    }

    /**
     * 获取信息流广告加载器
     */
    public static TorchUnifiedAdLoader getUnifiedAdLoader(@NonNull TorchAdLoaderListener<List<TorchUnifiedAd>> listener, @NonNull TorchAdSpace adSpace) {
        // The ad space is changed in place. Its id is replaced by whatever TestAdUtils.unified
        // returns for it, so reusing the same TorchAdSpace later carries the rewritten id.
        adSpace.setTorchAdSpaceId(TestAdUtils.INSTANCE.unified(adSpace.getTorchAdSpaceId()));
        return new UnifiedAdLoaderImpl(listener, adSpace);
    }

    /**
     * 	获取模板广告加载器
     */
    public static TorchExpressAdLoader getExpressAdLoader(@NonNull TorchAdSpace adSpace, @NonNull ExpressAdSize adSize, @NonNull TorchAdLoaderListener<List<TorchExpressAd>> listener) {
        // Same in-place id rewrite, using the express mapping.
        adSpace.setTorchAdSpaceId(TestAdUtils.INSTANCE.express(adSpace.getTorchAdSpaceId()));
        return new ExpressAdLoaderImpl(adSpace, adSize, listener);
    }

    /**
     * 获取激励视频加载器
     */
    public static TorchRewardVideoAdLoader getRewardVideoAdLoader(@NonNull TorchAdSpace adSpace, @NonNull TorchAdRewardLoaderListener<TorchRewardVideoAd> listener) {
        // Same in-place id rewrite, using the reward mapping.
        adSpace.setTorchAdSpaceId(TestAdUtils.INSTANCE.reward(adSpace.getTorchAdSpaceId()));
        return new RewardVideoAdLoaderImpl(adSpace, listener);
    }

    /**
     * 	获取开屏广告加载器
     */
    public static TorchRenderSplashAdLoader getRenderSplashAdLoader(@NonNull Context context, @NonNull TorchAdSpace adSpace, @NonNull TorchAdLoaderListener<TorchRenderSplashAd> listener) {
        // Same in-place id rewrite, using the splash mapping.
        adSpace.setTorchAdSpaceId(TestAdUtils.INSTANCE.splash(adSpace.getTorchAdSpaceId()));
        return new RenderSplashAdLoaderImpl(context, adSpace, listener);
    }

    /**
     * 获取插屏广告加载器
     */
    public static TorchInterstitialAdLoader getInterstitialAdLoader(@NonNull Activity activity, @NonNull TorchAdSpace adSpace, @NonNull TorchAdLoaderListener<TorchInterstitialAd> listener) {
        // Same in-place id rewrite, using the interstitial mapping.
        adSpace.setTorchAdSpaceId(TestAdUtils.INSTANCE.interstitial(adSpace.getTorchAdSpaceId()));
        return new InterstitialAdLoaderImpl(activity, adSpace, listener);
    }

    /**
     * 获取Banner加载器
     */
    public static TorchBannerAdLoader getBannerAdLoader(@NonNull Activity activity, @NonNull TorchAdSpace adSpace, @NonNull TorchAdLoaderListener<TorchBannerAd> listener) {
        // Same in-place id rewrite, using the banner mapping.
        adSpace.setTorchAdSpaceId(TestAdUtils.INSTANCE.banner(adSpace.getTorchAdSpaceId()));
        // BannerAdLoaderImpl takes the ad space before the activity, unlike the interstitial
        // loader.
        return new BannerAdLoaderImpl(adSpace, activity, listener);
    }
    
    /**
     * 注册外部模块的实现
     *
     * @param services 外部模块的集合
     */
    public static void registerServices(@NonNull List<BaseService> services) {
        // Adds services at run time through the same AkSystem call that
        // registerTorchPermissionService uses.
        AkSystem.registerServices(services);
    }

    /**
     * 测试模式使用本地mock策略
     */
    public static void setMockStrategy(JSONArray data) {
        // While this is non-null, PlatformConfigCache.createFromDisk uses this array instead of
        // reading the config file; setting null goes back to the file.
        SDKConfig.sMockStrategy = data;
    }

    public static void setMockStrategy(String key, JSONObject object) {
        // Stores the object under its key in a separate SDKConfig collection, apart from the array
        // used by createFromDisk.
        SDKConfig.sMockStrategyList.put(key, object);
    }

    /**
     * 锁屏显示广告
     *
     * @param isDisplay false-否, true-是
     */
    public static void setLockScreenDisplay(boolean isDisplay) {
        // Stored as an int, 1 for true and 2 for false, not as a boolean.
        if (isDisplay) {
            SDKConfig.isShowActivityWhenLocked = 1;
        } else {
            SDKConfig.isShowActivityWhenLocked = 2;
        }
    }

    /**
     * 设置直接下载的网络环境
     *
     * @param type 允许直接下载的网络类型
     */
    public static void directDownloadNetworkType(@TorchConstants.NetType int... type) {
        // The varargs array is stored as given, and a call with no arguments stores an empty
        // array.
        SDKConfig.mTypes = type;
    }

    /**
     * 设置是否通知栏显示广告下载
     *
     * @param isOpenDownloadNotification true-打开  false-关闭
     */
    public static void setIsOpenDownloadNotification(boolean isOpenDownloadNotification) {
        SDKConfig.isOpenNotify = isOpenDownloadNotification;
    }

    /**
     * 获取聚合版本
     */
    public static String getVersion() {
        // Returns the same version string that AdSourceRegistry logs on each integration check.
        return "5.25.3275";
    }

}

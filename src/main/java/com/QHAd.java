/*
 * Singleton that drives the Torch ad SDK: init registers the app key against DSH's activity, and
 * each load call builds a TorchAdSpace from a space id and hands a loader one of the shared
 * listener fields. A loaded banner is attached to the activity's content view, replacing the
 * previous one, and a reward video is shown as soon as it is cached. Outcomes reach script through
 * DSH.CallMLSDKResult as "bannerShow", "bannerClose", "AdRewardFailed" or "RewardAd". DSH.init
 * must have stored the activity before any method here runs.
 */
package com;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.base.bean.TorchAdSpace;
import com.ak.torch.core.ad.banner.TorchBannerAd;
import com.ak.torch.core.ad.banner.TorchBannerInteractionListener;
import com.ak.torch.core.ad.reward.TorchRewardVideoAd;
import com.ak.torch.core.loader.reward.TorchRewardVideoAdLoader;
import com.ak.torch.core.services.adplaforms.listener.TorchAdLoaderListener;
import com.ak.torch.core.services.adplaforms.listener.TorchAdRewardListener;
import com.ak.torch.core.services.adplaforms.listener.TorchAdRewardLoaderListener;
import com.ak.torch.shell.TorchAd;

public class QHAd {
    public String tag = "广告: ";

    String APP_KEY = "YOUR_APP_KEY"; // 接口文档中
    String REWARD_SPACE_ID = "YOUR_REWARD_SPACE_ID"; // 激励广告接口文档中
    String EXPRESS_SPACE_ID = "YOUR_EXPRESS_SPACE_ID"; // banner广告接口文档中

    /**
     * Shared by the reward callbacks: cleared when a video shows, set when the reward is granted,
     * and read and cleared on close, so only a video that earned its reward reports "RewardAd".
     */
    Boolean isAdReward = false;
    /**
     * Kept so the next successful banner load can remove the old view before adding the new one;
     * null until the first banner loads.
     */
    View mBannerView; // 上一次加载的横幅视图
    private static final QHAd mQHAd = new QHAd();

    public static QHAd getInstance() {
        return mQHAd;
    }

    public void init() {
        Log.d(tag, "sdk  初始化 ");

        TorchAd.Builder builder = new TorchAd.Builder(DSH._app, APP_KEY);
        builder.isDebugModel(false); // 是否开启调试模式
        // 初始化SDK
        TorchAd.initSdk(builder.build());
    }

    public void loadRewardVideoAd() {

        TorchAdSpace torchAdSpace = new TorchAdSpace(REWARD_SPACE_ID);
        // A new loader is made for every request, while every loader reports to the same
        // rewardLoaderListener.
        TorchRewardVideoAdLoader rewardVideoAdLoader = TorchAd.getRewardVideoAdLoader(torchAdSpace,rewardLoaderListener);

        Log.d(tag, "loadRewardVideoAd  开始请求 ");
        rewardVideoAdLoader.loadAds();
    };

    private TorchAdLoaderListener<TorchBannerAd> bannerLoaderListener = new TorchAdLoaderListener<TorchBannerAd>() {
        @Override
        public void onAdLoadSuccess(TorchBannerAd torchBannerAd) {

            View bannerView = torchBannerAd.getBannerView(); // 获取布幅广告视图

            // 这里加载播报幅广告
            // 获取activity中的最外层的view
            ViewGroup container = (ViewGroup) DSH._app.findViewById(android.R.id.content);
            // 移除上一次的横幅，添加到最外层
            container.removeView(mBannerView);
            mBannerView = bannerView;
            container.addView(bannerView);

            // Banner height is scaled as 200 units of a 1600-unit-tall layout: a 1920-pixel
            // container gives h = 1920 / 1600 * 200 = 240, so the banner's top is set 240 pixels
            // above the container's bottom, at 1680.
            float h = container.getHeight() / 1600f * 200;
            bannerView.setY(container.getHeight() - h);

            // The interaction listener is attached per banner instance after its view is added, so
            // each new banner gets its own listener.
            torchBannerAd.setBannerInteractionListener(new TorchBannerInteractionListener() {
                @Override
                public void onAdReceive() {
                    Log.d(tag, "banner 广告轮播时回调");
                }

                // 广告展示的回调函数;
                @Override
                public void onAdShow(TorchBannerAd torchBannerAd) {
                    Log.d(tag, "banner 广告展示时回调");
                    DSH.CallMLSDKResult("bannerShow", "bannerShow");
                }

                // 广告点击的回调函数;
                @Override
                public void onAdClick(TorchBannerAd torchBannerAd) {
                    Log.d(tag, "banner 广告点击时回调");
                }

                // 广告关闭的回调函数;
                @Override
                public void onAdClose(TorchBannerAd torchBannerAd) {
                    Log.d(tag, "banner 广告关闭时回调");
                    DSH.CallMLSDKResult("bannerClose", "bannerClose");
                }

                // 离开应用的回调函数;
                @Override
                public void onLeaveApp(TorchBannerAd torchBannerAd) {
                    Log.d(tag, "banner 广告离开应用时时回调");
                }
            });
        }

        @Override
        public void onAdLoadFailed(int i, String msg) {
            Log.d(tag, "banner 广告加载失败");
        }
    };

    public void loadBannerAd() {

        Log.d(tag, "banner 开始路口1");
        TorchAdSpace torchAdSpace = new TorchAdSpace(EXPRESS_SPACE_ID);
        // The loader uses the activity and the shared bannerLoaderListener; the result arrives in
        // its callbacks, and a failure is only logged, with nothing sent to script.
        TorchAd.getBannerAdLoader(DSH._app, torchAdSpace, bannerLoaderListener).loadAds();

    };

    // 设置广告监听器
    private TorchAdRewardLoaderListener rewardLoaderListener = new TorchAdRewardLoaderListener<TorchRewardVideoAd>() {
        @Override
        public void onAdLoadSuccess(TorchRewardVideoAd torchRewardVideoAd) {

            // A successful load only logs; showing waits for onAdCached.
            Log.d(tag, "加载成功 onAdLoadSuccess  = " + torchRewardVideoAd);
        }

        @Override
        public void onAdLoadFailed(int i, String msg) {
            Log.d(tag, "加载失败 onAdLoadFailed i = " + i + " error: " + msg);
            DSH.CallMLSDKResult("AdRewardFailed", "AdRewardFailed");

        }

        // A cached and ready video is shown at once, with adRewardListener installed first so its
        // callbacks track the reward; a cached ad that is not ready is reported as
        // "AdRewardFailed".
        @Override
        public void onAdCached(TorchRewardVideoAd torchRewardVideoAd) {
            // 判断是否准备好
            if (torchRewardVideoAd.isReady()) {
                // 设置广告交互监听
                torchRewardVideoAd.setRewardAdListener(adRewardListener);
                // 展示广告
                torchRewardVideoAd.show(DSH._app);
            } else {
                DSH.CallMLSDKResult("AdRewardFailed", "AdRewardFailed");
            }
            Log.d(tag, "广告缓存成功 onAdCached = " + torchRewardVideoAd);
        }

        @Override
        public void onAdCachedFailed(int i, String msg) {
            Log.d(tag, "缓存失败 onAdCachedFailed i = " + i + " error: " + msg);
            DSH.CallMLSDKResult("AdRewardFailed", "AdRewardFailed");
        }
    };

    // 设置广告交互监听器
    private TorchAdRewardListener adRewardListener = new TorchAdRewardListener() {
        @Override
        public void onAdShow() {
            isAdReward = false;

            Log.d(tag, "onAdShow  路口1 ");
        }

        @Override
        public void onReward() {
            Log.d(tag, "onAdShow  路口2 ");
            isAdReward = true;
        }

        @Override
        public void onVideoComplete() {

        }

        // 关闭广告的回调函数
        @Override
        public void onAdClose() {
            Log.d(tag, "onAdClose  路口1 isAdReward = " + isAdReward);
            // Closing without the reward callback sends nothing to script.
            if (isAdReward) {
                DSH.CallMLSDKResult("RewardAd", "RewardAd");
                isAdReward = false;
            }
        }

        @Override
        public void onAdClick() {

        }
    };

}

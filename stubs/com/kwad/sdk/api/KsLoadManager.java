// Stand-in for the Kuaishou ad SDK's load manager: no ad service; a load answers on the main thread, as a fetch that completed, with one ad for the scene's pos id, or "no ad" when the SDK is not initialised or the setting says so.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class KsLoadManager {
    private final Handler handler = new Handler(Looper.getMainLooper());

    KsLoadManager() {
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        handler.post(() -> answerRewardVideoAd(scene, listener));
    }

    private void answerRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        String error = loadError();
        if (error != null) {
            listener.onError(KsAdSDK.sAppId == null ? 40003 : KsAdSDK.noAdCode, error);
            return;
        }
        List<KsRewardVideoAd> ads = new ArrayList<>();
        if (KsAdSDK.fill > 0) {
            ads.add(new KsRewardVideoAd(scene.posId));
        }
        listener.onRequestResult(ads.size());
        listener.onRewardVideoAdLoad(ads);
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        handler.post(() -> answerSplashScreenAd(scene, listener));
    }

    private void answerSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        String error = loadError();
        if (error != null) {
            listener.onError(KsAdSDK.sAppId == null ? 40003 : KsAdSDK.noAdCode, error);
            return;
        }
        KsSplashScreenAd ad = KsAdSDK.fill > 0 ? new KsSplashScreenAd(scene.posId) : null;
        listener.onRequestResult(ad == null ? 0 : 1);
        listener.onSplashScreenAdLoad(ad);
    }

    private static String loadError() {
        if (KsAdSDK.sAppId == null) {
            return "SDK not initialised";
        }
        return KsAdSDK.noAdCode != 0 ? "no ad" : null;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }
}

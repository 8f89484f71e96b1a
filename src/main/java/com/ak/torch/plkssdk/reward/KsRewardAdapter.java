/*
 * Wraps one loaded Ks reward video ad as a mediation reward adapter. The requester builds it after
 * a successful load, and the constructor registers it as the ad's interaction listener. From then
 * on it forwards click, close, video and reward callbacks to the AkRewardListener set through
 * setRewardAdListener. Readiness is the ad's isAdEnable flag. onAdShow picks a play config from
 * the orientation the requester passed in. notifyCached then lets the cache listener know once the
 * requester has reported success.
 */
package com.ak.torch.plkssdk.reward;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.config.Event;
import com.ak.torch.base.config.TorchConstants;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.core.services.adplaforms.ad.IRewardVideoAdapter;
import com.ak.torch.core.services.adplaforms.listener.AkRewardListener;
import com.ak.torch.core.services.adplaforms.listener.TorchAdRewardLoaderListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreVideoListener;
import com.ak.torch.core.services.adplaforms.mediation.adapter.AbstractRewardVideoAdapterImpl;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;

public final class KsRewardAdapter extends AbstractRewardVideoAdapterImpl implements KsRewardVideoAd.RewardAdInteractionListener {
    private final KsRewardVideoAd ksAd;
    private AkRewardListener rewardListener;
    private int orientation;
    /**
     * May be null, which is why notifyCached checks it before use.
     */
    private TorchAdRewardLoaderListener<IRewardVideoAdapter> cacheListener;

    KsRewardAdapter(KsRewardVideoAd ksAd,
            ReqInfo reqInfo,
            int orientation,
            TorchAdRewardLoaderListener<IRewardVideoAdapter> cacheListener) {
        super(ksAd, reqInfo);
        this.orientation = orientation;
        this.ksAd = ksAd;
        // Done in the constructor, so every interaction callback from this ad reaches this
        // instance's overrides as soon as the adapter exists.
        this.ksAd.setRewardAdInteractionListener(this);
        this.cacheListener = cacheListener;
    }

    @NonNull
    @Override
    public String getAdSourceName() {
        return "快手";
    }

    @NonNull
    @Override
    public String getAdSourceIcon() {
        return "";
    }

    @Override
    public int getECPM() {
        // Any non-positive SDK value maps to -1, so 0 or -5 becomes -1 while 250 is returned as
        // is.
        return ksAd.getECPM() <= 0 ? -1 : ksAd.getECPM();
    }

    @Override
    public int getActionType() {
        return TorchConstants.ActionType.TYPE_UNKNOWN;
    }

    @Override
    public void setRewardAdListener(@NonNull AkRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    @Override
    public boolean isReady() {
        return ksAd.isAdEnable();
    }

    @Override
    public void onAdShow(Activity activity) {
        // When the ad is no longer enabled, nothing is shown and no listener hears about it.
        if (isReady()) {
            AkLogUtils.debug("rewardVideo:  start show video ");
            // Stays null for portrait or any unknown orientation and is passed as null to
            // showRewardVideoAd. Only landscape builds a config.
            KsVideoPlayConfig videoPlayConfig = null;

            // orientation: 0 = landscape, 1 = portrait
            if (orientation == TorchConstants.PlayOrientation.ORIENTATION_LANDSCAPE) {
                AkLogUtils.debug("rewardVideo:  orientation is Configuration.ORIENTATION_LANDSCAPE ");
                videoPlayConfig = new KsVideoPlayConfig.Builder().showLandscape(true).build();
            } else if (orientation == TorchConstants.PlayOrientation.ORIENTATION_PORTRAIT) {
                AkLogUtils.debug("rewardVideo:  orientation is Configuration.ORIENTATION_PORTRAIT ");
            }
            AkLogUtils.debug("rewardVideo:  videoPlayConfig is null?  " + (videoPlayConfig == null ? "true" : "false"));
            // A null activity also skips the show without a callback.
            if (activity != null) {
                ksAd.showRewardVideoAd(activity, videoPlayConfig);
            }
        }
    }

    /**
     * Tells the cache listener that this ad has loaded. Called once the load success has reached
     * the loader, which drops a cache event that comes before it.
     */
    void notifyCached() {
        if (cacheListener != null) {
            cacheListener.onAdCached(this);
        }
    }

    /**
     * Download, event and video listeners are not kept, so this setter and the next two ignore
     * their argument.
     */
    @Override
    public void setDownloadListener(TorchCoreDownloadListener<IRewardVideoAdapter> downloadListener) {

    }

    @Override
    public void setEventListener(TorchCoreEventListener<IRewardVideoAdapter> eventListener) {

    }

    @Override
    public void setVideoListener(TorchCoreVideoListener<IRewardVideoAdapter> videoListener) {

    }

    @Override
    public void onAdClicked() {
        if (rewardListener != null) {
            // The SDK click carries no arguments, so all three parameters are passed as null.
            rewardListener.onAdClick(null, null, null);
        }
    }

    @Override
    public void onPageDismiss() {
        rewardListener.onAdClosed();
    }

    @Override
    public void onVideoPlayError(int what, int extra) {
        // Any play error, whatever its what and extra codes, is reported as a VideoExit event with
        // 0 as the last argument.
        rewardListener.onVideoChanged(null, Event.VideoExit, 0);
    }

    @Override
    public void onVideoPlayEnd() {
        rewardListener.onVideoChanged(null, Event.VideoComplete, 0);
    }

    @Override
    public void onVideoPlayStart() {
        // Start reports the ad as shown first, then sends the VideoStart event.
        rewardListener.onAdShowed(null);
        rewardListener.onVideoChanged(null, Event.VideoStart, 0);
    }

    /**
     * Skip-to-end produces no event for the listener.
     */
    @Override
    public void onVideoSkipToEnd(long skipToEndTimeMs) {

    }

    @Override
    public void onRewardVerify() {
        // Reward verification is what triggers the listener's reward.
        rewardListener.onReward();
    }

    /**
     * Step rewards are not forwarded. Only the full verification in onRewardVerify grants the
     * reward.
     */
    @Override
    public void onRewardStepVerify(int rewardStep, int rewardTotalStep) {

    }
}

/*
 * Wraps a loaded reward-video ad for the mediation layer: it reports readiness, shows the ad,
 * prices it and passes SDK playback events to an optional reward listener. The loader calls
 * markCached once both its load and video-cache callbacks have arrived, and calls the notify
 * methods as SDK events come in. Readiness and showing both pass through isAdValid, so the ad is
 * shown only when it is cached, not yet shown and at least one second before its expiry timestamp.
 */
package com.ak.torch.plgdtsdk.reward;

import android.app.Activity;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.config.Event;
import com.ak.torch.base.config.TorchConstants;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.core.services.adplaforms.ad.IRewardVideoAdapter;
import com.ak.torch.core.services.adplaforms.listener.AkRewardListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreVideoListener;
import com.ak.torch.core.services.adplaforms.mediation.adapter.AbstractRewardVideoAdapterImpl;
import com.ak.torch.plgdtsdk.EcpmMapper;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

public final class GdtRewardAdapter extends AbstractRewardVideoAdapterImpl {
    /**
     * Set only by markCached; until then isAdValid returns false, so the ad is neither ready nor
     * shown.
     */
    private boolean cached = false;
    private RewardVideoAD rewardVideoAD;
    /**
     * Stays null until setRewardAdListener runs; every notify method checks for it, so events that
     * arrive earlier are dropped.
     */
    @Nullable
    private AkRewardListener rewardListener;

    public GdtRewardAdapter(ReqInfo reqInfo, RewardVideoAD rewardVideoAD) {
        super(rewardVideoAD, reqInfo);
        this.rewardVideoAD = rewardVideoAD;
    }

    @Override
    public boolean isReady() {
        // Each call re-checks the clock, so an ad that was ready can stop being ready once it
        // nears expiry.
        return isAdValid();
    }

    @Override
    public void onAdShow(Activity activity) {
        if (isAdValid())
            this.rewardVideoAD.showAD(activity);
    }

    @Override
    public void setRewardAdListener(@NonNull AkRewardListener akRewardListener) {
        this.rewardListener = akRewardListener;
    }

    /**
     * Prefers the SDK's real-time price. When that is zero or negative, the SDK's price level is
     * mapped through the space's configured eCpmLevels, so an ad with getECPM of 0 is priced by
     * level instead.
     */
    @Override
    public int getECPM() {
        int ecpm = rewardVideoAD.getECPM();
        if (ecpm > 0) {
            AkLogUtils.debug(" gdt reward real time ECPM : " + ecpm);
            return ecpm;
        } else {
            return EcpmMapper.mapEcpmLevel(mReqInfo.getPlSpace().eCpmLevels, rewardVideoAD.getECPMLevel());
        }
    }

    @Override
    public int getActionType() {
        return TorchConstants.ActionType.TYPE_UNKNOWN;
    }

    @Override
    @NonNull
    public String getAdSourceName() {
        return "";
    }

    @NonNull
    @Override
    public String getAdSourceIcon() {
        return "";
    }

    @Override
    public void setDownloadListener(TorchCoreDownloadListener<IRewardVideoAdapter> listener) {

    }

    @Override
    public void setEventListener(TorchCoreEventListener<IRewardVideoAdapter> listener) {

    }

    @Override
    public void setVideoListener(TorchCoreVideoListener<IRewardVideoAdapter> listener) {

    }

    public void notifyShown() {
        AkLogUtils.debug("GdtSDKRewardAdRequesterServiceImpl reward cached");
        if (null != rewardListener)
            rewardListener.onAdShowed(null);
    }

    public void notifyExposed() {
        // The SDK's exposure callback is reported as the start of video playback, at position 0.
        if (null != rewardListener)
            rewardListener.onVideoChanged(null, Event.VideoStart, 0);
    }

    public void notifyReward() {
        AkLogUtils.debug("GdtSDKRewardAdRequesterServiceImpl reward get reward");
        if (null != rewardListener)
            rewardListener.onReward();
    }


    public void notifyClick() {
        if (null != rewardListener)
            rewardListener.onAdClick(null, null, null);
    }

    public void notifyVideoComplete() {
        // Completion goes through the same onVideoChanged channel as exposure, told apart only by
        // the Event value.
        if (null != rewardListener)
            rewardListener.onVideoChanged(null, Event.VideoComplete, 0);
    }

    public void notifyClose() {
        if (null != rewardListener)
            rewardListener.onAdClosed();
    }


    /**
     * Called by the loader only after both its load and video-cache callbacks have arrived.
     */
    public void markCached() {
        cached = true;
    }

    // Valid only when cached, not yet shown and at least one second before expiry.
    private boolean isAdValid() {
        if (cached) {
            if (this.rewardVideoAD != null) {
                AkLogUtils.debug("gdt sdk RewardVideo Expiretime:" + this.rewardVideoAD.getExpireTimestamp() + "   elapsedRealtime:" + SystemClock.elapsedRealtime());
                if (!rewardVideoAD.hasShown()) {
                    AkLogUtils.debug("gdt sdk RewardVideo Expiretime:" + this.rewardVideoAD.getExpireTimestamp() + "   elapsedRealtime:" + SystemClock.elapsedRealtime());
                    // The limit is expiry minus 1000 ms. With an expiry timestamp of 60000, an
                    // elapsedRealtime of 58999 passes, while 59000 logs the expiry and returns
                    // false.
                    if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - 1000)) {
                        return true;
                    } else {
                        AkLogUtils.debug("gdt sdk RewardVideo Expire");
                    }
                } else {
                    AkLogUtils.debug("gdt sdk RewardVideo has shown");
                }
            } else {
                AkLogUtils.debug("gdt sdk RewardVideo is null");
            }
        } else {
            AkLogUtils.debug("gdt sdk RewardVideo is not cached");
        }
        return false;
    }
}

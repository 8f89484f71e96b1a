/*
 * Drives one reward-video load through the ad SDK and turns its callbacks into calls for the
 * mediation layer. A caller sets the cache listener, then calls initRequest, then loadAd, since
 * loadAd reads the stored ReqInfo. When the SDK reports a load, an adapter is built and handed to
 * the request listener. The adapter is marked cached only once both the load callback and the
 * video-cache callback have arrived, in either order. Playback callbacks are then passed on to
 * that adapter.
 */
package com.ak.torch.plgdtsdk.reward;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.context.ApplicationHelper;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.core.services.adplaforms.ad.IRewardVideoAdapter;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.core.services.adplaforms.listener.TorchAdRewardLoaderListener;
import com.ak.torch.core.services.adplaforms.mediation.adapter.AbstractRewardVideoAdapterImpl;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class GdtRewardAdLoader implements RewardAdLoader, RewardVideoADListener {
    private RewardVideoAD rewardVideoAD;
    private TorchAdRewardLoaderListener<IRewardVideoAdapter> cacheListener;
    private AdRequestListener<AbstractRewardVideoAdapterImpl> requestListener;
    private ReqInfo reqInfo;
    private GdtRewardAdapter adapter;
    /**
     * Set by onVideoCached, so onADLoad can tell that the video finished caching before the
     * adapter existed.
     */
    private final AtomicBoolean videoCached = new AtomicBoolean(false);
    /**
     * Set by onADLoad, so onVideoCached can tell whether an adapter exists yet to mark.
     */
    private final AtomicBoolean adLoaded = new AtomicBoolean(false);

    @Override
    public void setCacheListener(TorchAdRewardLoaderListener<IRewardVideoAdapter> cacheListener) {
        this.cacheListener = cacheListener;
    }

    @Override
    public void initRequest(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<AbstractRewardVideoAdapterImpl> requestListener) {
        this.requestListener = requestListener;
        this.reqInfo = reqInfo;
    }

    @Override
    public void loadAd() {
        // Passes this loader as the SDK listener, so every callback below is routed to this
        // instance.
        rewardVideoAD = new RewardVideoAD(ApplicationHelper.getAppContext(), reqInfo.getAdSourceInfo().getAdSourceSpaceId(), this);
        rewardVideoAD.loadAD();
    }

    @Override
    public void onADLoad() {
        AkLogUtils.debug("GdtSDKRewardAdRequesterServiceImpl reward req success");
        adLoaded.set(true);
        // The adapter is created here and reused by every playback callback below. It reaches the
        // request listener before any cache notice, so the mediation layer always holds it by the
        // time onAdCached names it.
        adapter = new GdtRewardAdapter(this.reqInfo, this.rewardVideoAD);
        requestListener.onRequestSuccess(adapter);
        if (videoCached.get()) {
            adapter.markCached();
            if (null != this.cacheListener)
                cacheListener.onAdCached(adapter);
        }
    }


    @Override
    public void onError(AdError adError) {
        // Failures go straight to the request listener and no adapter is built.
        AkLogUtils.debug("GdtSDKRewardAdRequesterServiceImpl reward req failed errorCode:" + adError.getErrorCode() + "  errorMsg:" + adError.getErrorMsg());
        requestListener.onRequestFailed(adError.getErrorCode(), adError.getErrorMsg());
    }

    @Override
    public void onVideoCached() {
        AkLogUtils.debug("GdtSDKRewardAdRequesterServiceImpl reward cached");
        videoCached.set(true);
        // If the load has already arrived, this is the second of the two callbacks and the cache
        // notice is sent here; otherwise onADLoad sends it when it comes.
        if (adLoaded.get()) {
            adapter.markCached();
            if (null != this.cacheListener)
                cacheListener.onAdCached(adapter);
        }
    }

    @Override
    public void onADShow() {
        adapter.notifyShown();
    }

    @Override
    public void onADExpose() {
        adapter.notifyExposed();
    }

    @Override
    public void onReward(Map<String, Object> map) {
        adapter.notifyReward();
    }


    @Override
    public void onADClick() {
        adapter.notifyClick();
    }

    @Override
    public void onVideoComplete() {
        adapter.notifyVideoComplete();
    }

    @Override
    public void onADClose() {
        adapter.notifyClose();
    }
}

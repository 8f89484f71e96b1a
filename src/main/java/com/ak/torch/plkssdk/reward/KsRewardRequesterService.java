package com.ak.torch.plkssdk.reward;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.threadpool.task.Task;
import com.ak.torch.core.services.adplaforms.ad.IRewardVideoAdapter;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.core.services.adplaforms.listener.TorchAdRewardLoaderListener;
import com.ak.torch.core.services.adplaforms.mediation.adapter.AbstractRewardVideoAdapterImpl;
import com.ak.torch.core.services.adplaforms.mediation.service.AbstractRewardAdRequesterServiceImpl;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lucan.ajtools.annotations.AJService;

import java.util.List;

/**
 * Reward-video requester for the Ks SDK. It is also the SDK's load callback and passes results to
 * requestListener. The package-private fields are read by RewardLoadContinuation, SuccessNotifier and
 * FailureNotifier.
 */
@AJService
public final class KsRewardRequesterService extends AbstractRewardAdRequesterServiceImpl implements KsLoadManager.RewardVideoAdListener {
    KsRewardAdapter rewardAdapter;
    private int orientation;
    ReqInfo reqInfo;
    AdRequestListener<AbstractRewardVideoAdapterImpl> requestListener;
    private TorchAdRewardLoaderListener<IRewardVideoAdapter> rewardCacheListener;

    @Override
    protected int getAdSourceId() {
        return 13;
    }

    @Override
    protected void onInit(@NonNull ReqInfo reqInfo,
            @NonNull AdRequestListener<AbstractRewardVideoAdapterImpl> requestListener) {
        this.reqInfo = reqInfo;
        this.requestListener = requestListener;
    }

    @Override
    public void request() {
        AkLogUtils.debug("KSSdkRewardAdRequesterServiceImpl start request");
        // The ad source is initialised on the UI thread first. Only after that task finishes does
        // RewardLoadContinuation start the load.
        Task.callonUIThread(new InitTask(this))
                .continueWith(new RewardLoadContinuation(this));
    }

    @Override
    public void onError(int code, String msg) {
        notifyFailed(code, msg);
    }

    /**
     * The result count is not used.
     */
    @Override
    public void onRequestResult(int reqNum) {

    }

    @Override
    public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> adList) {
        // A null or empty list, or a first ad that is null or not enabled, is reported as failure 11130000.
        if (adList != null && adList.size() > 0) {
            // Only the first ad is used. Any extra ads are logged and dropped.
            if (adList.size() > 1) {
                AkLogUtils.debug("ks 返回了大于1条的激励视频，但是只显示了1条");
            }
            KsRewardVideoAd ad = adList.get(0);
            if (ad != null && ad.isAdEnable()) {
                // This must be assigned before notifying, because SuccessNotifier reads the field
                // rather than a captured copy. Orientation and cache listener are copied here, so
                // later setter calls do not reach this ad.
                rewardAdapter = new KsRewardAdapter(ad, reqInfo, orientation, rewardCacheListener);
                // Listener callbacks never run on the main thread. On the main thread they are
                // posted to a background task; on any other thread they are delivered directly.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Task.callInBackground(new SuccessNotifier(this));
                } else {
                    requestListener.onRequestSuccess(rewardAdapter);
                    rewardAdapter.notifyCached();
                }
            } else {
                notifyFailed(ErrorCode.FUN_KS_AD_FAILED, "ks reward video request success,but first ad is null or not enabled ");
            }
        } else {
            AkLogUtils.debug("ks reward video request success,but response ad is null ");
            notifyFailed(ErrorCode.FUN_KS_AD_FAILED, "ks reward video request success,but response ad is null ");
        }
    }

    /**
     * Same threading rule as success. Also used by RewardLoadContinuation for init and parse failures.
     */
    void notifyFailed(int code, String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Task.callInBackground(new FailureNotifier(this, code, msg));
        } else {
            requestListener.onRequestFailed(code, msg);
        }
    }

    /**
     * 0 means landscape and 1 means portrait. This only takes effect if set before the load result
     * arrives.
     */
    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void setRewardCacheListener(TorchAdRewardLoaderListener<IRewardVideoAdapter> rewardCacheListener) {
        this.rewardCacheListener = rewardCacheListener;
    }
}

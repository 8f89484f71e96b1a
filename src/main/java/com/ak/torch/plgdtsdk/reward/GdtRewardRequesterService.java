/*
 * Entry point for the mediation layer's reward-video requests to this ad source. onInit stores the
 * request info and listener and reads a shadow style id from the source JSON. request runs source
 * initialization on the UI thread and then a continuation that builds a fresh GdtRewardAdLoader.
 * That continuation reads reqInfo, requestListener and cacheListener directly from this object, so
 * they must be set before request is called.
 */
package com.ak.torch.plgdtsdk.reward;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.threadpool.task.Task;
import com.ak.torch.core.services.adplaforms.ad.IRewardVideoAdapter;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.core.services.adplaforms.listener.TorchAdRewardLoaderListener;
import com.ak.torch.core.services.adplaforms.mediation.adapter.AbstractRewardVideoAdapterImpl;
import com.ak.torch.core.services.adplaforms.mediation.service.AbstractRewardAdRequesterServiceImpl;
import com.ak.torch.plgdtsdk.EcpmMapper;
import com.lucan.ajtools.annotations.AJService;

@AJService
final public class GdtRewardRequesterService extends AbstractRewardAdRequesterServiceImpl {
    protected ReqInfo reqInfo;
    protected AdRequestListener<AbstractRewardVideoAdapterImpl> requestListener;
    /**
     * Package-private so RewardLoadContinuation can hand it to the loader; a listener set after
     * request has started may not reach that request's loader.
     */
    TorchAdRewardLoaderListener<IRewardVideoAdapter> cacheListener;
    private String shadowStyleId;

    @Override
    protected void onInit(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<AbstractRewardVideoAdapterImpl> requestListener) {
        this.requestListener = requestListener;
        this.reqInfo = reqInfo;
        shadowStyleId = EcpmMapper.readShadowStyleId(reqInfo.getAdSourceInfo().getSourceJson(), "");
        AkLogUtils.debug("shadow_style_id : " + shadowStyleId);
    }

    @Override
    public void setOrientation(int orientation) {

    }

    @Override
    public void request() {
        AkLogUtils.debug("GdtSDKRewardAdRequesterServiceImpl reward need request");
        // continueWith chains the load after the initialization callable, so each loader is
        // created only after initAdSource has had its chance to run.
        Task.callonUIThread(new InitSourceCallable(this)).continueWith(new RewardLoadContinuation(this));
    }

    @Override
    public void setRewardCacheListener(TorchAdRewardLoaderListener<IRewardVideoAdapter> cacheListener) {
        this.cacheListener = cacheListener;
    }

    @Override
    protected int getAdSourceId() {
        // The same id, 6, is returned by the splash requester service.
        return 6;
    }
}

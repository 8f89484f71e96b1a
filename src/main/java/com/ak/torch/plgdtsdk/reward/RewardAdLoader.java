/*
 * Contract for a reward loader as RewardLoadContinuation drives it: setCacheListener and
 * initRequest supply the listeners and request info, and loadAd, called last, starts the SDK load
 * using them.
 */
package com.ak.torch.plgdtsdk.reward;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.core.services.adplaforms.ad.IRewardVideoAdapter;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.core.services.adplaforms.listener.TorchAdRewardLoaderListener;
import com.ak.torch.core.services.adplaforms.mediation.adapter.AbstractRewardVideoAdapterImpl;

interface RewardAdLoader {
    void loadAd();
    void initRequest(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<AbstractRewardVideoAdapterImpl> requestListener);
    void setCacheListener(TorchAdRewardLoaderListener<IRewardVideoAdapter> cacheListener);
}

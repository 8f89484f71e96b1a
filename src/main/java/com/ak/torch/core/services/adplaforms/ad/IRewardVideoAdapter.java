/*
 * Rewarded video adapter: declares a readiness check, an onAdShow call taking an Activity, and a
 * setter for an AkRewardListener.
 */
package com.ak.torch.core.services.adplaforms.ad;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.ak.torch.core.services.adplaforms.base.IBaseAdAdapter;
import com.ak.torch.core.services.adplaforms.listener.AkRewardListener;

public interface IRewardVideoAdapter extends IBaseAdAdapter<IRewardVideoAdapter> {

    void setRewardAdListener(@NonNull final AkRewardListener akRewardListener);

    void onAdShow(final Activity activity);

    boolean isReady();
}

package com.ak.torch.core.services.adplaforms.adsource;

import android.app.Activity;

import com.ak.torch.core.services.adplaforms.ad.IBannerAdapter;
import com.ak.torch.core.services.adplaforms.base.IAdRequesterAndParams;

public interface BannerAdRequesterService extends IAdRequesterAndParams<IBannerAdapter> {

    /**
     * Requires an Activity rather than a plain Context, unlike the splash requester's setContext.
     */
    void setActivity(Activity activity);

    void setAdWidth(int adWidth);

    void setRefreshTime(int time);
}

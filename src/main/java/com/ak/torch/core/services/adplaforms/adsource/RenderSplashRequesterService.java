/*
 * Splash render requester whose listener receives one IRenderSplashAdapter; its only extra input
 * is a Context.
 */
package com.ak.torch.core.services.adplaforms.adsource;

import android.content.Context;

import com.ak.torch.core.services.adplaforms.ad.IRenderSplashAdapter;
import com.ak.torch.core.services.adplaforms.base.IAdRequesterAndParams;

/**
 * 作用: 开屏效渲染的处理
 */
public interface RenderSplashRequesterService extends IAdRequesterAndParams<IRenderSplashAdapter> {

    /**
     * Accepts any Context, unlike the interstitial setter, which requires an Activity.
     */
    void setContext(Context con);
}

/*
 * Splash ad adapter with show overloads for an Activity or a ViewGroup, plus a setter for its
 * RenderSplashAdEventListener.
 */
package com.ak.torch.core.services.adplaforms.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.ak.torch.core.services.adplaforms.base.IBaseAdAdapter;
import com.ak.torch.core.services.adplaforms.listener.RenderSplashAdEventListener;

public interface IRenderSplashAdapter extends IBaseAdAdapter<IRenderSplashAdapter> {

    void show(Activity activity);

    void setRenderSplashListener(final RenderSplashAdEventListener listener);

    void show(ViewGroup viewGroup);
}

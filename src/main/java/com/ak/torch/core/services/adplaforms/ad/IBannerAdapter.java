/*
 * Banner ad adapter: supplies a View for the layout and takes a special-function listener typed to
 * this adapter.
 */
package com.ak.torch.core.services.adplaforms.ad;

import android.view.View;

import com.ak.torch.core.services.adplaforms.base.IBaseAdAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreSpecialFunListener;

public interface IBannerAdapter extends IBaseAdAdapter<IBannerAdapter> {

    View getView();

    void setTorchCoreSpecialFunListener(final TorchCoreSpecialFunListener<IBannerAdapter> listener);
}

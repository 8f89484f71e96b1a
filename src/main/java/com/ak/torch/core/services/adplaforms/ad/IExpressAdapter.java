/*
 * Express ad adapter: render takes an Activity and returns a non-null View, and setRenderListener
 * takes a listener typed to this adapter.
 */
package com.ak.torch.core.services.adplaforms.ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.ak.torch.core.services.adplaforms.base.IBaseAdAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreRenderListener;

public interface IExpressAdapter extends IBaseAdAdapter<IExpressAdapter> {

    void setRenderListener(@NonNull final TorchCoreRenderListener<IExpressAdapter> listener);

    @NonNull
    View render(Activity activity);
}

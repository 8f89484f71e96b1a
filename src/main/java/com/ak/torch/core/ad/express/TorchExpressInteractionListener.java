/*
 * Callback contract that a caller implements to hear when an express ad renders, shows, is clicked
 * or closes.
 */
package com.ak.torch.core.ad.express;

import android.view.View;

public interface TorchExpressInteractionListener {
    void onAdShow(TorchExpressAd ad);

    void onAdRenderSuccess(TorchExpressAd ad, View v);

    void onAdRenderFailed(int code, String msg);

    void onAdClick(TorchExpressAd ad);

    void onAdClose(TorchExpressAd ad);
}

/*
 * Interstitial ad adapter with two show calls: one with no arguments and one taking an Activity.
 */
package com.ak.torch.core.services.adplaforms.ad;

import android.app.Activity;

import com.ak.torch.core.services.adplaforms.base.IBaseAdAdapter;

public interface IInterstitialAdapter extends IBaseAdAdapter<IInterstitialAdapter> {

    void show();

    void show(Activity activity);
}

/*
 * Callback that receives the OAID value, which may be null.
 */
package com.ak.torch.core.services.specialfun.listener;

import android.support.annotation.Nullable;

public interface OnOaidUpdateListener {

    void oaidUpdate(@Nullable String oaid);

}

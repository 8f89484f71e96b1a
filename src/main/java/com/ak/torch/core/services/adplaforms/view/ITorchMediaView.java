/*
 * Declares a provider of a non-null FrameLayout that hosts ad media.
 */
package com.ak.torch.core.services.adplaforms.view;

import android.support.annotation.NonNull;
import android.widget.FrameLayout;

public interface ITorchMediaView {
    @NonNull
    FrameLayout getView();
}

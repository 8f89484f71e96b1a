/*
 * Request outcome: a failure with a Torch code and message, or a non-null result of type T.
 */
package com.ak.torch.core.services.adplaforms.listener;

import android.support.annotation.NonNull;

public interface AdRequestListener<T> {

    void onRequestFailed(int torchCode, @NonNull String msg);

    void onRequestSuccess(@NonNull T result);
}

/*
 * Contract for services, each of which reports a non-null tag string.
 */
package com.ak.torch.core.base;

import android.support.annotation.NonNull;

public interface BaseService {

    /**
     * 服务的标签
     */
    @NonNull
    String getTag();
}

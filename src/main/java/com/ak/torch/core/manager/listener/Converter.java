/*
 * Turns a service into the one callers receive; in ServiceManager its result replaces the input
 * for the next converter.
 */
package com.ak.torch.core.manager.listener;

import android.support.annotation.NonNull;

import com.ak.torch.core.base.BaseService;

public interface Converter<T extends BaseService> {

    @NonNull
    T converter(@NonNull final T service);
}

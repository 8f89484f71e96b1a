/*
 * Pairs a position name with a converter. A "default" entry holds its converter strongly; any
 * other name holds it only through a WeakReference. A non-default converter can therefore be
 * garbage-collected once nothing else refers to it, and getConverter then returns null.
 */
package com.ak.torch.core.manager.converter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ak.torch.core.manager.listener.Converter;

import java.lang.ref.WeakReference;

public final class ConverterEntry {

    private final String name;
    private final WeakReference<Converter> converterRef;
    private final Converter converter;

    ConverterEntry(@NonNull final String name, @NonNull final Converter converter) {

        this.name = name;
        if ("default".equals(name)) {
            converterRef = null;
            this.converter = converter;
        } else {
            this.converterRef = new WeakReference<>(converter);
            this.converter = null;
        }
    }

    @NonNull
    public final String getName() {

        return name;
    }

    @Nullable
    public final Converter getConverter() {

        return null != converter ? converter : converterRef.get();
    }
}

/*
 * Turns an IAdRequester into a new instance of the same concrete class, built through its public
 * no-argument constructor.
 */
package com.ak.torch.shell;

import android.support.annotation.NonNull;

import com.ak.torch.core.manager.listener.Converter;
import com.ak.torch.core.services.adplaforms.base.IAdRequester;

/**
 * IAdRequester 的转换器，创建同类型的新实例，失败时返回原对象
 */
public class AdRequesterConverterImpl implements Converter<IAdRequester> {

    @NonNull
    @Override
    public IAdRequester converter(@NonNull IAdRequester origin) {
        IAdRequester adRequester = origin;
        // If the class has no public no-argument constructor or its constructor throws, the error
        // is printed and the original object is returned.
        try {
            adRequester = origin.getClass().getConstructor().newInstance();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return adRequester;
    }
}

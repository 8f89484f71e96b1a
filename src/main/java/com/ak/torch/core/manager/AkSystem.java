/*
 * Static entry point to ServiceManager.INSTANCE: init and registerServices set up services,
 * converters are added under a position string or "default", and lookups by tag or class search a
 * position with the mode "only" for one service or "all" for a list. The single-service getters
 * return null when nothing matches instead of throwing.
 */
package com.ak.torch.core.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ak.torch.core.base.BaseService;
import com.ak.torch.core.manager.listener.Converter;
import com.ak.torch.core.services.markpoint.MarkPointService;

import java.util.List;

/**
 * Description: 服务管理入口（ServiceManager 的静态门面） <br>
 */
public final class AkSystem {

    /**
     * Position used by every overload here that takes no position parameter.
     */
    private static final String DEFAULT = "default";

    private AkSystem() {
    }

    public static void init(final int size) {

        ServiceManager.INSTANCE.init(size);
    }

    public static void registerServices(@NonNull final List<BaseService> services) {

        ServiceManager.INSTANCE.addServices(services);
    }

    public static <T extends BaseService> void addConverter(@NonNull final Class<T> serviceClass, @NonNull final Converter<T> converter) {

        ServiceManager.INSTANCE.addConverter(DEFAULT, serviceClass, converter);
    }

    public static <T extends BaseService> void addConverter(@NonNull final String position, @NonNull final Class<T> serviceClass, @NonNull final Converter<T> converter) {

        ServiceManager.INSTANCE.addConverter(position, serviceClass, converter);
    }

    public static void removeConverterByUuid(@NonNull final String uuid) {

        ServiceManager.INSTANCE.removeConverter(uuid, null);
    }

    @Nullable
    public static BaseService getService(@NonNull final String tag) {

        return getService(DEFAULT, tag);
    }

    @Nullable
    public static BaseService getService(@NonNull final String position, @NonNull final String tag) {

        List<BaseService> list = ServiceManager.INSTANCE.getServicesByTag(position, tag, "only");
        // The lookup still yields a list; an empty one becomes null, otherwise its first element
        // is returned.
        return list.isEmpty() ? null : list.get(0);
    }

    @Nullable
    public static <T extends BaseService> T getService(@NonNull final Class<T> serviceClass) {

        List<T> list = ServiceManager.INSTANCE.getServicesByType(DEFAULT, serviceClass, "only");
        return list.isEmpty() ? null : list.get(0);
    }

    @NonNull
    public static <T extends BaseService> List<T> getServices(@NonNull final Class<T> serviceClass) {

        return ServiceManager.INSTANCE.getServicesByType(DEFAULT, serviceClass, "all");
    }

    public static MarkPointService getMarkPointService() {

        // Returns null when no MarkPointService is registered, which is why the mark calls in
        // CoreEventListener and SceneMonitorListener check for null.
        return getService(MarkPointService.class);
    }
}

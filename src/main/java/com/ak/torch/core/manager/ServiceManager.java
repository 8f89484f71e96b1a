/*
 * Keeps one process-wide registry of BaseService objects and returns them by tag or by type, after
 * passing each one through the converters registered for its class. init loads service lists from
 * classes found by an indexed name. Services given to addServices before init are put at the
 * front; services added after init are also prepended, so newer services are matched first. If
 * init was never called, each lookup calls it with ServiceCacheInfo.SERVICE_NUM. Public methods
 * synchronize on the single enum constant, so the registry, the pending list and the converter map
 * all change under one lock.
 */
package com.ak.torch.core.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.core.base.AbstractServiceCache;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.core.constants.ServiceCacheInfo;
import com.ak.torch.core.manager.converter.ConverterEntry;
import com.ak.torch.core.manager.converter.ConverterList;
import com.ak.torch.core.manager.listener.Converter;
import com.ak.torch.core.manager.listener.NewInstanceListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

enum ServiceManager {

    /**
     * The single enum constant gives one shared instance for the whole process.
     */
    INSTANCE;

    //已注册的服务
    private volatile List<BaseService> services;
    //预先注册的服务在init后被加入services
    private volatile List<BaseService> pendingServices;

    /**
     * Starts at the count of indexed classes and counts down once per index tried in loadServices,
     * whether or not that index loaded. loadServices then sets it to null. Lookups wait on it only
     * while it is not null.
     */
    private CountDownLatch initLatch;

    //Converter
    private LinkedHashMap<Class, ConverterList> converterMap = new LinkedHashMap<>();

    /**
     * Runs only once, because a non-null services list means init already ran. For example, with
     * size 3 it tries indexed classes 0, 1 and 2, skipping any that fail. It then inserts the
     * pending services at index 0 in their original add order and clears the pending list, so
     * later addServices calls go straight into services.
     */
    public final synchronized void init(final int size) {

        if (services != null) {
            return;
        }

        initLatch = new CountDownLatch(size);
        services = new ArrayList<>();

        // With size 0 nothing is loaded and the latch starts at zero, so await returns at once.
        // The latch stays non-null because only loadServices sets it to null.
        if (size != 0) {
            loadServices(size);
        }

        //如果已经有预注册的服务，则将其添加到头部
        if (pendingServices != null) {
            services.addAll(0, pendingServices);
        }
        pendingServices = null;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public final synchronized <T extends BaseService> List<T> getServicesByTag(@NonNull final String position, @NonNull final String tag, @NonNull final String pattern) {

        try {
            if (initLatch != null) {
                initLatch.await();
            }
        } catch (Throwable ignore) {
        }

        if (null == services) {
            AkLogUtils.error(" Do you init AkSystem?");
            // Lazy initialisation, so a lookup still works when init was not called first.
            init(ServiceCacheInfo.SERVICE_NUM);
        }
        // Iterating a copy means that if create() or a converter calls addServices on this thread
        // (the lock is reentrant), the loop is not disturbed.
        final List<BaseService> currentServices = new ArrayList<>(services);

        final List<T> list = new ArrayList<>();
        for (BaseService service : currentServices) {
            if (tag.equals(service.getTag())) {
                try {
                    BaseService returnService = null;
                    if (NewInstanceListener.class.isAssignableFrom(service.getClass())) {
                        returnService = ((NewInstanceListener) service).create();
                    } else {
                        returnService = service;
                    }
                    returnService = applyConverters(position, returnService);
                    list.add((T) returnService);
                } catch (Throwable ignore) {
                }
                if ("only".equals(pattern)) { //匹配第一个
                    break;
                }
            }
        }

        return list;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public final synchronized <T extends BaseService> List<T> getServicesByType(@NonNull final String position, @NonNull final Class<T> serviceClass, @NonNull final String pattern) {

        try {
            if (initLatch != null) {
                initLatch.await();
            }
        } catch (Throwable ignore) {
        }

        if (null == services) {
            AkLogUtils.error(" Do you init AkSystem?");
            init(ServiceCacheInfo.SERVICE_NUM);
        }
        final List<BaseService> currentServices = new ArrayList<>(services);

        final List<T> returnList = new ArrayList<>();
        for (BaseService service : currentServices) {
            if (serviceClass.isAssignableFrom(service.getClass())) {
                try {
                    BaseService returnService = null;
                    if (NewInstanceListener.class.isAssignableFrom(service.getClass())) {
                        returnService = ((NewInstanceListener) service).create();
                    } else {
                        returnService = service;
                    }
                    returnService = applyConverters(position, returnService);
                    returnList.add((T) returnService);
                } catch (Throwable ignore) {
                }
                if ("only".equals(pattern)) { //匹配第一个
                    break;
                }
            }
        }

        return returnList;
    }

    /**
     * Null entries are dropped. After init, each batch goes to the front in its own order, so
     * batch A then batch B gives B, A, then the loaded services. Before init, batches are appended
     * to the pending list as A, B, and init moves them to the front in that order.
     */
    public final synchronized void addServices(@NonNull final List<BaseService> list) {

        final List<BaseService> tempList = new ArrayList<>();
        for (BaseService baseService : list) {
            if (null != baseService) {
                tempList.add(baseService);
            }
        }

        if (services != null) {
            services.addAll(0, tempList);
        } else {
            if (pendingServices == null) {
                pendingServices = new ArrayList<>();
            }
            pendingServices.addAll(tempList);
        }
    }

    /**
     * Keeps one ConverterList per exact class key. A second converter with the same position for
     * the same class is ignored, because ConverterList.add rejects a name that already exists.
     */
    public final synchronized <T extends BaseService> void addConverter(@NonNull final String position, @NonNull final Class<T> serviceClass, @NonNull final Converter<T> converter) {

        ConverterList converterList = converterMap.get(serviceClass);
        if (null == converterList) {
            converterList = new ConverterList();
            converterMap.put(serviceClass, converterList);
        }
        converterList.add(position, converter);
    }

    /**
     * position takes priority: when it is non-null, the entry with that name is removed from every
     * class's list and serviceClass is ignored. Otherwise the whole list for serviceClass is
     * dropped. If both are null, nothing happens. A list emptied here stays in the map until
     * applyConverters removes it.
     */
    public final synchronized <T extends BaseService> void removeConverter(@Nullable final String position, @Nullable final Class<T> serviceClass) {

        if (null != position) {
            for (ConverterList converterList : converterMap.values()) {
                converterList.removeByName(position);
            }
        } else if (null != serviceClass) {
            converterMap.remove(serviceClass);
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized void loadServices(final int size) {

        if (null == services) {
            services = new ArrayList<>();
        }
        services.clear();
        for (int i = 0; i < size; i++) {
            try {
                final Class<?> serviceContent = Class.forName("com.ak.torch.service.Torch$$Service$$Path".concat(String.valueOf(i)));
                final AbstractServiceCache serviceList = (AbstractServiceCache) serviceContent.getConstructor().newInstance();
                services.addAll(serviceList.getServices());
            } catch (Throwable ignore) {
            }

            if (null != initLatch) {
                initLatch.countDown();
            }
        }
        initLatch = null;
    }

    @SuppressWarnings("unchecked")
    private synchronized BaseService applyConverters(final String position, BaseService service) {

        // Iterates a copy of the keys because the loop may remove keys from converterMap.
        LinkedHashSet<Class> serviceClasses = new LinkedHashSet<>(converterMap.keySet());
        for (Class serviceClass : serviceClasses) {
            if (serviceClass.isAssignableFrom(service.getClass())) {
                ConverterList converterList = converterMap.get(serviceClass);
                if (null == converterList || converterList.size() == 0) {
                    converterMap.remove(serviceClass);
                } else {
                    // getEntries returns a copy, so removeEntry inside this loop does not break
                    // the iteration.
                    ArrayList<ConverterEntry> converterEntries = converterList.getEntries();
                    for (ConverterEntry converterEntry : converterEntries) {
                        String entryName = converterEntry.getName();
                        if (entryName.equals("default")
                                || entryName.equals(position)) {
                            Converter converter = converterEntry.getConverter();
                            if (null == converter) {
                                converterList.removeEntry(converterEntry);
                                continue;
                            }
                            try {
                                service = converter.converter(service);
                            } catch (Throwable ignore) {
                            }
                        }
                    }
                }
            }
        }
        return service;
    }
}

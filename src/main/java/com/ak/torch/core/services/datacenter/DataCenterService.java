/*
 * Declares a keyed data store service: put stores an object under a key and reports the outcome as
 * a Response, and typed getters look up beans, views, contexts, listeners or raw values by key.
 * Optional varargs flags choose how a value is saved (add, replace, weak or strong reference) and
 * how it is queried (next or only).
 */
package com.ak.torch.core.services.datacenter;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ak.torch.core.base.BaseService;
import com.ak.torch.core.services.datacenter.response.Response;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DataCenterService extends BaseService {

    @NonNull
    Response put(@NonNull String key, @NonNull Object data, @SaveType int... saveType);

    boolean delete(String key);

    @Nullable
    <T> T getJavaBean(@NonNull String key, @QueryType int... queryType);

    @Nullable
    View getView(@NonNull String key, @QueryType int... queryType);

    Context getContext(@NonNull String key);

    @Nullable
    <T> T get(@NonNull String key);

    <T> T getListener(@NonNull String key);

    /**
     * SOURCE retention drops the annotation after compilation, so it only lets tools flag ints
     * outside this set and does nothing at runtime.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            QueryType.QUERY_TYPE_NEXT,
            QueryType.QUERY_TYPE_ONLY,
    })
    @interface QueryType {

        int QUERY_TYPE_NEXT = 1000;
        int QUERY_TYPE_ONLY = 1001;

    }


    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            SaveType.TYPE_ADD,
            SaveType.TYPE_REPLACE,
            SaveType.TYPE_REFERENCE_WEAK,
            SaveType.TYPE_REFERENCE_STRONG
    })
    @interface SaveType {

        // These values start at 10000, so they stay apart from the QueryType values near 1000.
        int TYPE_ADD = 10000;
        int TYPE_REPLACE = 10001;
        int TYPE_REFERENCE_WEAK = 10002;
        int TYPE_REFERENCE_STRONG = 10003;

    }


}

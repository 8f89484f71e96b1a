/*
 * Tracks whether one ad source has been initialized and offers two entry points for it. The
 * asynchronous onInit forwards to the subclass's onAdSourceInit and records the outcome in isInit.
 * The blocking onInit runs the asynchronous one and waits up to one second for its callback. Both
 * entry points report success at once when isInit is already true, so the subclass setup runs
 * again only after a failure or before the first success. The tag built by getTag is the same key
 * the requester services pass to AkSystem.getService to find this service.
 */
package com.ak.torch.core.services.adplaforms.mediation.service;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * des:广告源初始化
 */
public abstract class AbstractAdSourceInitServiceImpl implements AdSourceInitService {

    /**
     * 初始化成功
     */
    boolean isInit = false;
    /**
     * 调试模式
     */
    private boolean isDebug = false;

    /**
     * Requester services look this service up with "plInitService" plus the ad source id, so this
     * format must stay in step with theirs.
     */
    @Override
    @NonNull
    public final String getTag() {
        return "plInitService" + getAdSourceId();
    }

    /**
     * 是否是DEBUG模式
     *
     * @param isDebug true:调试模式
     */
    @Override
    public final void isDebug(boolean isDebug) {
        // The stored value is handed to onAdSourceInit by the asynchronous onInit, so it must be
        // set before initialization starts to have any effect.
        this.isDebug = isDebug;
    }

    /**
     * 同步初始化，等待时间 1s
     *
     * @param context   上下文
     * @param appKey    appKey
     * @param sourceJson 广告源自定义参数
     * @return 初始化结果
     */
    @Override
    public final boolean onInit(@NonNull final Context context, @NonNull String appKey,String sourceJson) {
        if (isInit) return true;
        // One count, released by whichever callback arrives first.
        final CountDownLatch latch = new CountDownLatch(1);
        onInit(context, appKey, sourceJson,new InitCallback() {
            @Override
            public void onInitSuccess() {
                isInit = true;
                latch.countDown();
            }

            @Override
            public void onInitFailed(String msg) {
                isInit = false;
                latch.countDown();
            }
        });

        // Waits at most 1000 ms. If no callback comes in time or the wait is interrupted, the
        // current isInit is returned, and a late success still sets isInit so a later call returns
        // true at once.
        try {
            //是否完成
            latch.await(1000, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            AkLogUtils.debug(e);
        }

        return isInit;
    }

    /**
     * 异步初始化
     *
     * @param context   上下文
     * @param appKey    appKey
     * @param sourceJson 广告源自定义参数
     */
    @Override
    public final void onInit(@NonNull final Context context, @NonNull String appKey,String sourceJson, final InitCallback callback) {

        if (isInit) {
            if (callback != null) callback.onInitSuccess();
            return;
        }

        // The wrapper records the result in isInit before forwarding it, and each forward is
        // skipped when callback is null.
        onAdSourceInit(context, appKey, sourceJson, isDebug, new AdSourceInitService.InitCallback() {
            @Override
            public void onInitSuccess() {
                isInit = true;
                if (callback != null) callback.onInitSuccess();
            }

            @Override
            public void onInitFailed(String msg) {
                isInit = false;
                if (callback != null) callback.onInitFailed(msg);
            }
        });
    }

    /**
     * 初始化是否成功
     *
     * @return true:初始化成功
     */
    @Override
    public final boolean isInit() {
        return isInit;
    }

    /**
     * 反射工具类
     */
    public final Class<?> getClass(String key, String errorLog) {
        // Any Throwable from Class.forName, such as a class not on the classpath, is swallowed
        // after logging errorLog, so callers get null and must check for it.
        try {
            return Class.forName(key);
        } catch (Throwable e) {
            AkLogUtils.debug(errorLog);
        }
        return null;
    }

    /**
     * 广告源初始化方法，异步
     *
     * @param context          上下文
     * @param appKey           appKey
     * @param sourceJson        广告源自定义参数
     * @param isDebug         是否为debug模式
     * @param callback 初始化状态回调
     */
    protected abstract void onAdSourceInit(@NonNull Context context, @NonNull String appKey,@NonNull String sourceJson, boolean isDebug, InitCallback callback);
}

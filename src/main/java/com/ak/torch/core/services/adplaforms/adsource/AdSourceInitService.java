/*
 * Defines how one ad source is brought up. It reports its numeric source id, module version and
 * request name. onInit comes in two forms: one returns a boolean, and the other reports through
 * InitCallback. isInit, isIntegrated and isDebug expose state and a debug switch.
 */
package com.ak.torch.core.services.adplaforms.adsource;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ak.torch.core.base.BaseService;

/**
 * 对接百度SDK、GDT-SDK、TT-SDK初始化工作
 */
public interface AdSourceInitService extends BaseService {

    /**
     * 渠道ID
     */
    int getAdSourceId();

    /**
     * 模块版本号
     */
    String getModelVersion();

    /**
     * 初始化
     */
    boolean onInit(@NonNull Context con, @NonNull String appKey, String sourceJson);

    /**
     * 动态初始化
     */
    void onInit(@NonNull Context con, @NonNull String appKey, String sourceJson, InitCallback callback);

    /**
     * Reports whether either onInit overload has completed initialization.
     */
    boolean isInit();

    /**
     * RenderSdk是否集成
     */
    boolean isIntegrated();

    /**
     *
     * @param val  是否开启日志
     */
    void isDebug(boolean val);

    /**
     * 请求时的广告源名称
     */
    @NonNull
    String getAdSourceName();

    /**
     * 初始化回调
     */
    interface InitCallback {
        void onInitSuccess();
        void onInitFailed(String message);
    }

}

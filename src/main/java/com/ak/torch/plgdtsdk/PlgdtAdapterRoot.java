/*
 * Registers the GDT ad source as a service with id 6, the same id GdtInterstitialRequesterService
 * reports, and a fixed module version and display name. Integration is judged by whether the GDT
 * manager class can be found, and initialisation passes the app key to the GDT SDK.
 */
package com.ak.torch.plgdtsdk;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ak.torch.core.services.adplaforms.mediation.service.AbstractAdSourceInitServiceImpl;
import com.lucan.ajtools.annotations.AJService;
import com.qq.e.comm.managers.GDTAdSdk;

/**
 * 广点通广告源初始化
 */
@AJService
public final class PlgdtAdapterRoot extends AbstractAdSourceInitServiceImpl {

    @Override
    public int getAdSourceId() {
        return 6;
    }

    @Override
    public String getModelVersion() {
        return "5.25.3275";
    }

    @Override
    public boolean isIntegrated() {
        // getClass gets the GDT class name and a message; a non-null result counts as integrated.
        return null != getClass("com.qq.e.comm.managers.GDTAdSdk", "广点通SDK未集成");
    }

    @NonNull
    @Override
    public String getAdSourceName() {
        return "腾讯广告";
    }

    @Override
    protected void onAdSourceInit(@NonNull Context context, @NonNull String appKey, @NonNull String sourceJson, boolean isDebug, InitCallback callback) {
        // Success is reported right after init returns, with no result to check.
        GDTAdSdk.init(context, appKey);
        callback.onInitSuccess();
    }
}

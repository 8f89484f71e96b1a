/*
 * Registers the KsAdSDK ad source as service id 13, with a fixed module version and display name.
 * It counts as integrated when the KsAdSDK class can be found. Initialisation builds an SdkConfig
 * from the app key and debug flag and reports success or failure from the SDK's result.
 */
package com.ak.torch.plkssdk;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ak.torch.core.services.adplaforms.mediation.service.AbstractAdSourceInitServiceImpl;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.lucan.ajtools.annotations.AJService;

/**
 * 快手广告源初始化
 */
@AJService
public final class PlkssdkAdapterRoot extends AbstractAdSourceInitServiceImpl {

    @Override
    public int getAdSourceId() {
        return 13;
    }

    @Override
    public String getModelVersion() {
        return "5.25.3275";
    }

    @Override
    public boolean isIntegrated() {
        return null != getClass("com.kwad.sdk.api.KsAdSDK", "快手SDK未集成");
    }

    @NonNull
    @Override
    public String getAdSourceName() {
        return "快手";
    }

    @Override
    protected void onAdSourceInit(@NonNull Context context, @NonNull String appKey, @NonNull String sourceJson, boolean isDebug, InitCallback callback) {
        // The app key is passed as the SDK's app id, and the boolean returned by init decides
        // between onInitSuccess and onInitFailed.
        boolean ok = KsAdSDK.init(context, new SdkConfig.Builder().appId(appKey).debug(isDebug).build());
        if (ok) {
            callback.onInitSuccess();
        } else {
            callback.onInitFailed("快手SDK init failed");
        }
    }
}

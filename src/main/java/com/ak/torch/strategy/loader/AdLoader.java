/*
 * Loads ads from one platform slot of a strategy. load copies the request, attaches the slot and
 * its ad source settings, looks up the requester service registered for the display type and
 * platform id, and starts its request. The outcome comes back asynchronously through AdCallback.
 * On success the reported eCPM is either the ad's own value or the slot's fixed one, depending on
 * the slot's ro flag.
 */
package com.ak.torch.strategy.loader;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.AdSourceInfo;
import com.ak.torch.base.bean.DisplayType;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.Strategy;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.core.constants.ServiceTag;
import com.ak.torch.core.manager.AkSystem;
import com.ak.torch.core.services.adplaforms.base.IAdRequesterAndParams;
import com.ak.torch.core.services.adplaforms.base.IBaseAdAdapter;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;

import java.util.List;

/**
 * 请求单个广告平台的广告位
 */
public final class AdLoader {

    @SuppressWarnings("unchecked")
    public final <T> void load(@NonNull final Strategy.PlSpace space, @NonNull ReqInfo reqInfo, @NonNull final AdCallback<T> callback) {
        // Works on a clone rather than the caller's ReqInfo, so setPlSpace and
        // setAdSourceSpaceInfo change only the copy.
        final ReqInfo info = reqInfo.clone();
        info.setPlSpace(space);
        AdSourceInfo sourceInfo = new AdSourceInfo();
        sourceInfo.setAdSourceId(space.plId);
        sourceInfo.setAdSourceAppKey(space.appkey);
        sourceInfo.setAdSourceSpaceId(space.plSpaceId);
        sourceInfo.setAdSourceAdNum(space.adcount);
        sourceInfo.setExtra(space.ext);
        sourceInfo.setSourceJson(space.sourceJson);
        info.setAdSourceSpaceInfo(sourceInfo);

        // The service tag is the display type's prefix followed by the platform id; for example,
        // an interstitial request for a slot with plId 6 looks up ServiceTag.INTERSTITIAL_REQUEST
        // + "6".
        BaseService service = AkSystem.getService(info.getLoaderId(), tagPrefix(info.getDisplayType()) + space.plId);
        // instanceof also rejects null, so an unregistered tag fails through the callback with
        // FUN_NO_PLATFORM_SUPPORT instead of throwing.
        if (!(service instanceof IAdRequesterAndParams)) {
            AkLogUtils.debug("AdLoader no requester for pl_id " + space.plId + " displayType " + info.getDisplayType());
            callback.onAdFailed(space, info, ErrorCode.FUN_NO_PLATFORM_SUPPORT, "不支持的广告平台: " + space.plId);
            return;
        }
        final IAdRequesterAndParams<T> requester = (IAdRequesterAndParams<T>) service;
        // init must come before request() so the requester holds the request info and listener by
        // the time results arrive.
        requester.init(info, new AdRequestListener<T>() {
            @Override
            public void onRequestFailed(int torchCode, @NonNull String msg) {
                callback.onAdFailed(space, info, torchCode, msg);
            }

            @Override
            public void onRequestSuccess(@NonNull T ad) {
                // With ro equal to 0 the eCPM is read from the ad; any other ro uses the slot's
                // fixed zjs value, so ro 1 with zjs 200 reports 200 whatever the ad says.
                callback.onAdSuccess(space, ad, space.ro == 0 ? ecpm(ad) : space.zjs, requester);
            }
        });
        requester.request();
    }

    /**
     * For a list of ads only the first element's eCPM counts; an empty list, or an ad that is not
     * an IBaseAdAdapter, gives 0.
     */
    private static int ecpm(Object ad) {
        if (ad instanceof List) {
            ad = ((List<?>) ad).isEmpty() ? null : ((List<?>) ad).get(0);
        }
        return ad instanceof IBaseAdAdapter ? ((IBaseAdAdapter) ad).getECPM() : 0;
    }

    /**
     * Any display type not listed falls back to the unified request prefix.
     */
    private static String tagPrefix(int displayType) {
        switch (displayType) {
            case DisplayType.BANNER:
                return ServiceTag.BANNER_REQUEST;
            case DisplayType.INTERSTITIAL:
                return ServiceTag.INTERSTITIAL_REQUEST;
            case DisplayType.REWARDVIDEO:
                return ServiceTag.REWARD_VIDEO_REQUEST;
            case DisplayType.RENDER_SPLASH:
                return ServiceTag.RENDER_SPLASH_REQUEST;
            case DisplayType.EXPRESS:
                return ServiceTag.EXPRESS_REQUEST;
            default:
                return ServiceTag.UNIFIED_REQUEST;
        }
    }
}

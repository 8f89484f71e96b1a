/*
 * Wraps a loaded GDT UnifiedInterstitialAD as the SDK's interstitial adapter. Showing is handed
 * straight to the GDT object, with or without an Activity. The eCPM comes from GDT's exact value
 * or, failing that, from the strategy's level table through EcpmMapper.
 * GdtInterstitialRequesterService forwards GDT's exposure, click and close callbacks to the notify
 * methods, which pass them on to the listener set through setEventListener.
 */
package com.ak.torch.plgdtsdk.interstitial;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.config.TorchConstants;
import com.ak.torch.core.services.adplaforms.ad.IInterstitialAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreVideoListener;
import com.ak.torch.core.services.adplaforms.mediation.adapter.AbstractInterstitialAdapterImpl;
import com.ak.torch.plgdtsdk.EcpmMapper;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public final class GdtInterstitialAdapter extends AbstractInterstitialAdapterImpl {
    private final UnifiedInterstitialAD interstitialAD;
    /**
     * Null until setEventListener runs; each notify method drops its event while it is still null,
     * so events before that call are lost.
     */
    private TorchCoreEventListener<IInterstitialAdapter> eventListener;

    public GdtInterstitialAdapter(UnifiedInterstitialAD interstitialAD, ReqInfo reqInfo) {
        super(interstitialAD, reqInfo);
        this.interstitialAD = interstitialAD;
    }

    @Override
    public void show() {
        interstitialAD.show();
    }

    @Override
    public void show(Activity activity) {
        interstitialAD.show(activity);
    }

    @Override
    public int getECPM() {
        // A positive exact eCPM wins. Zero or a negative value falls through to the level lookup.
        int ecpm = interstitialAD.getECPM();
        if (ecpm > 0) {
            return ecpm;
        }
        // GDT's level string is looked up in the slot's eCpmLevels; for example, level "A" mapped
        // to 300 in that table gives 300, while a missing table, an empty level or an unmapped
        // level gives -1.
        return EcpmMapper.mapEcpmLevel(mReqInfo.getPlSpace().eCpmLevels, interstitialAD.getECPMLevel());
    }

    @Override
    public int getActionType() {
        return TorchConstants.ActionType.TYPE_UNKNOWN;
    }

    @Override
    @NonNull
    public String getAdSourceName() {
        return "腾讯广告";
    }

    @Override
    @NonNull
    public String getAdSourceIcon() {
        return "http://images.example/d/jh_gdt/jh_gdt.png";
    }

    @Override
    public void setDownloadListener(TorchCoreDownloadListener<IInterstitialAdapter> downloadListener) {

    }

    @Override
    public void setEventListener(TorchCoreEventListener<IInterstitialAdapter> listener) {
        this.eventListener = listener;
    }

    @Override
    public void setVideoListener(TorchCoreVideoListener<IInterstitialAdapter> listener) {

    }

    public void notifyExposure() {
        if (null != eventListener)
            eventListener.onAdSourceAdShow(this);
    }

    public void notifyClick() {
        // The click is reported with null for all three extra arguments.
        if (null != eventListener)
            eventListener.onAdClick(this, null, null, null);
    }

    public void notifyClose() {
        if (null != eventListener)
            eventListener.onAdClose(this);
    }
}

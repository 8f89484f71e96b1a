// Stand-in for the GDT (Tencent ads) SDK's native (unified) loader: no ad service; a load answers with the asked number of image ads for its pos id.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;
    private BrowserType browserType;
    private int maxVideoDuration;
    private DownAPPConfirmPolicy confirmPolicy;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setBrowserType(BrowserType type) {
        browserType = type;
    }

    /**
     * Stored but never read.
     */
    public void setMaxVideoDuration(int seconds) {
        maxVideoDuration = seconds;
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
        confirmPolicy = policy;
    }

    /**
     * Answers on the caller's thread before returning, unlike the SDK, which answers after its ad
     * server replies.
     */
    public void loadData(int count) {
        AdError error = GDTAdSdk.loadError();
        if (error != null) {
            listener.onNoAD(error);
            return;
        }
        List<NativeUnifiedADData> ads = new ArrayList<>();
        for (int i = 0; i < Math.min(count, GDTAdSdk.fill); i++) {
            ads.add(new NativeUnifiedADData(posId, i));
        }
        listener.onADLoaded(ads);
    }
}

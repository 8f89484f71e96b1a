// Stand-in for the GDT (Tencent ads) SDK's express-ad loader: no ad service; a load answers with the asked number of ads for its pos id.
package com.qq.e.ads.nativ.express2;

import android.content.Context;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD2 {
    private final Context context;
    private final String posId;
    private final AdLoadListener listener;
    private int widthDp;
    private int heightDp;
    private VideoOption2 videoOption;
    private DownAPPConfirmPolicy confirmPolicy;

    public NativeExpressAD2(Context context, String posId, AdLoadListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void setAdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /**
     * Stored but never read, and these ads carry no video.
     */
    public void setVideoOption2(VideoOption2 option) {
        videoOption = option;
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
        confirmPolicy = policy;
    }

    /**
     * Answers on the caller's thread before returning, unlike the SDK, which answers after its ad
     * server replies.
     */
    public void loadAd(int count) {
        AdError error = GDTAdSdk.loadError();
        if (error != null) {
            listener.onNoAD(error);
            return;
        }
        List<NativeExpressADData2> ads = new ArrayList<>();
        for (int i = 0; i < Math.min(count, GDTAdSdk.fill); i++) {
            ads.add(new NativeExpressADData2(context, posId + "#" + i, widthDp, heightDp));
        }
        listener.onLoadSuccess(ads);
    }

    public interface AdLoadListener {
        void onLoadSuccess(List<NativeExpressADData2> ads);

        void onNoAD(AdError error);
    }
}

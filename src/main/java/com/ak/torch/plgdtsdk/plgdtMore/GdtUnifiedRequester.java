/*
 * Requests native ads for one ad space and wraps each returned ad in a GdtUnifiedAdapter. onInit
 * must run first to store the request info and listener. request() then initializes the ad source
 * on the UI thread and chains the load task, after which the SDK calls back into onADLoaded or
 * onNoAD. Both callbacks avoid calling the listener on the main thread.
 */
package com.ak.torch.plgdtsdk.plgdtMore;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TorchVideoOption;
import com.ak.torch.base.threadpool.task.Task;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.core.services.adplaforms.mediation.adapter.AbstractUnifiedAdapterImpl;
import com.ak.torch.core.services.adplaforms.mediation.service.AbstractUnifiedAdRequesterServiceImpl;
import com.lucan.ajtools.annotations.AJService;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * intro: 广点通原生广告
 */
@AJService
public final class GdtUnifiedRequester extends AbstractUnifiedAdRequesterServiceImpl implements NativeADUnifiedListener {

    private TorchVideoOption videoOption;
    /**
     * Package-private so the load and callback tasks in this package can read the request info and
     * listener.
     */
    ReqInfo reqInfo;
    AdRequestListener<List<AbstractUnifiedAdapterImpl>> requestListener;

    @Override
    protected int getAdSourceId() {
        return 6;
    }

    @Override
    protected final void onInit(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<List<AbstractUnifiedAdapterImpl>> requestListener) {
        this.reqInfo = reqInfo;
        this.requestListener = requestListener;
    }

    @Override
    public final void setVideoOption(TorchVideoOption videoOption) {
        this.videoOption = videoOption;
    }

    @Override
    public final void request() {
        Task.callonUIThread(new InitAdSourceTask(this))
                .continueWith(new UnifiedAdLoadTask(this));
    }

    @Override
    public final void onADLoaded(List<NativeUnifiedADData> nativeUnifiedADDataList) {
        List<AbstractUnifiedAdapterImpl> abstractUnifiedAdapters = new ArrayList<>();
        // Each adapter's index is its position in the SDK's list, starting at 0.
        for (int i = 0; i < nativeUnifiedADDataList.size(); i++) {
            abstractUnifiedAdapters.add(new GdtUnifiedAdapter(reqInfo, nativeUnifiedADDataList.get(i), videoOption, i));
        }
        if (requestListener != null) {
            // On the main thread the listener call is moved to a background task; from any other
            // thread the listener is called directly.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Task.callInBackground(new SuccessCallbackTask(this, abstractUnifiedAdapters));
            } else {
                requestListener.onRequestSuccess(abstractUnifiedAdapters);
            }
        }
    }

    @Override
    public final void onNoAD(AdError adError) {
        if (requestListener != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Task.callInBackground(new FailureCallbackTask(this, adError));
            } else {
                requestListener.onRequestFailed(adError.getErrorCode(), adError.getErrorMsg());
            }
        }
    }
}

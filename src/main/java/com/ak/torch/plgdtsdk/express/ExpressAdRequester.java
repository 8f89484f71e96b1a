/*
 * Requests native express ads from the qq.e NativeExpressAD2 SDK and turns each returned item into
 * an ExpressAdapter. request() chains ExpressInitTask and ExpressViewLoader. The loader reads the
 * package-private adSize and reqInfo fields, so onInit and setExpressAdSize must be called first.
 * Load results come back through onLoadSuccess and onNoAD and go to the request listener.
 */
package com.ak.torch.plgdtsdk.express;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.threadpool.task.Task;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.core.services.adplaforms.mediation.adapter.AbstractExpressAdapterImpl;
import com.ak.torch.core.services.adplaforms.mediation.service.AbstractExpressAdRequesterServiceImpl;
import com.lucan.ajtools.annotations.AJService;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 广点通信息流渲染广告
 */
@AJService
public final class ExpressAdRequester extends AbstractExpressAdRequesterServiceImpl implements NativeExpressAD2.AdLoadListener {
    /**
     * Assigned by ExpressViewLoader, which builds the SDK loader with this requester as its
     * AdLoadListener.
     */
    NativeExpressAD2 expressAd;
    ExpressAdSize adSize;
    ReqInfo reqInfo;

    private AdRequestListener<List<AbstractExpressAdapterImpl>> listener;
    private List<AbstractExpressAdapterImpl> adapters;

    @Override
    protected final void onInit(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<List<AbstractExpressAdapterImpl>> listener) {
        this.listener = listener;
        this.reqInfo = reqInfo;
    }

    @Override
    public final void request() {
        Task.callonUIThread(new ExpressInitTask(this))
                .continueWith(new ExpressViewLoader(this));
    }

    @Override
    protected final int getAdSourceId() {
        return 6;
    }

    @Override
    public final void onNoAD(AdError error) {
        if (null != listener) {
            listener.onRequestFailed(error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public final void onLoadSuccess(List<NativeExpressADData2> list) {
        // A null or empty list becomes a no-ad error, so the listener gets a failure rather than
        // an empty success list.
        if (null == list || list.isEmpty()) {
            onNoAD(new AdError(ErrorCode.FUN_GDT_AD_FAILURE, "GDTSdkExpressRequestAdapter req load no ad"));
            return;
        }
        adapters = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // The loop index becomes the adapter's position. For a list of three, the adapters get
            // 0, 1 and 2 in SDK order.
            adapters.add(new ExpressAdapter(reqInfo, list.get(i), i));
        }
        if (null != listener) {
            listener.onRequestSuccess(adapters);
        }
    }

    @Override
    public final void setExpressAdSize(ExpressAdSize size) {
        this.adSize = size;
    }
}

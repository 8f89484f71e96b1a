/*
 * Turns adapter ad events into callbacks about the wrapped ad and records a mark for show, click
 * and close through the mark-point service. All three show entry points funnel into onShow, which
 * marks every show but forwards only the first, so repeated impressions are tracked without
 * repeating the caller's onAdShow. Creative clicks are forwarded without a mark.
 */
package com.ak.torch.core.listener;

import android.graphics.Point;
import android.view.View;

import com.ak.torch.base.config.Event;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.core.manager.AkSystem;
import com.ak.torch.core.services.adplaforms.base.IBaseAdAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;
import com.ak.torch.core.services.markpoint.MarkPointService;

/**
 * 适配器事件 -> 对外广告对象事件；展示只回调一次
 */
public class CoreEventListener<AD, A extends IBaseAdAdapter> implements TorchCoreEventListener<A> {

    private final AD mAd;
    private TorchEventListener<AD> mListener;
    /**
     * Read and set only inside the synchronized onShow; once true it stays true for this listener.
     */
    private boolean isShowed;

    public CoreEventListener(AD ad) {
        mAd = ad;
    }

    public void setListener(TorchEventListener<AD> listener) {
        mListener = listener;
    }

    public void notifyRootViewShow(A adapter) {
        onShow(adapter);
    }

    @Override
    public void onAdSourceAdShow(A adapter) {
        onShow(adapter);
    }

    @Override
    public void onRootViewAdShow(A adapter) {
        onShow(adapter);
    }

    private synchronized void onShow(A adapter) {
        // The mark uses the flag before it is set: the first show records AdImpi, each later one
        // AdImpiSlide.
        mark(adapter, isShowed ? Event.AdImpiSlide : Event.AdImpi, null, null, null);
        if (isShowed) {
            return;
        }
        isShowed = true;
        if (mListener != null) {
            mListener.onAdShow(mAd);
        }
    }

    @Override
    public void onAdClick(A adapter, View v, Point d, Point u) {
        mark(adapter, Event.AdClick, v, d, u);
        if (mListener != null) {
            mListener.onAdClick(mAd);
        }
    }

    @Override
    public void onAdCreativeClick(A adapter, View v, Point d, Point u) {
        if (mListener != null) {
            mListener.onAdCreativeClick(mAd);
        }
    }

    @Override
    public void onAdClose(A adapter) {
        mark(adapter, Event.AdClose, null, null, null);
        if (mListener != null) {
            mListener.onAdClose(mAd);
        }
    }

    private static void mark(IBaseAdAdapter adapter, int event, View v, Point d, Point u) {
        MarkPointService service = AkSystem.getMarkPointService();
        // With no registered service or a null adapter no mark is made, but the caller's callback
        // still fires.
        if (service != null && adapter != null) {
            service.createMark(adapter.getTkBean(), event).addClick(v, d, u).send();
        }
    }
}

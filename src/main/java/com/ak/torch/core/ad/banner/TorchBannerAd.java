/*
 * Wraps a banner adapter and relays its events to the caller's TorchBannerInteractionListener on
 * the UI thread. The constructor registers a CoreEventListener for show, click, creative click and
 * close, and a special-function listener for receive and leave-app; each callback becomes an
 * integer code handed to post. post reads mListener only when the UI-thread task runs, so the
 * listener set at delivery time gets the event, and with none set the event is dropped.
 */
package com.ak.torch.core.ad.banner;

import android.view.View;

import com.ak.torch.base.threadpool.task.Task;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.core.listener.CoreEventListener;
import com.ak.torch.core.services.adplaforms.ad.IBannerAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreSpecialFunListener;

import java.util.concurrent.Callable;

/**
 * Wraps an IBannerAdapter. Caller callbacks go to the UI thread; the listener is read when each
 * event fires.
 */
public class TorchBannerAd {

    private final IBannerAdapter mAdapter;
    private TorchBannerInteractionListener mListener;

    public TorchBannerAd(IBannerAdapter adapter) {
        mAdapter = adapter;
        // Because CoreEventListener forwards only the first show, onAdShow below fires at most
        // once per ad.
        CoreEventListener<TorchBannerAd, IBannerAdapter> eventListener = new CoreEventListener<>(this);
        eventListener.setListener(new TorchEventListener<TorchBannerAd>() {
            @Override
            public void onAdShow(TorchBannerAd ad) {
                post(0);
            }

            @Override
            public void onAdClick(TorchBannerAd ad) {
                post(1);
            }

            @Override
            public void onAdCreativeClick(TorchBannerAd ad) {
                // Creative clicks share code 1, so callers see them as ordinary onAdClick calls.
                post(1);
            }

            @Override
            public void onAdClose(TorchBannerAd ad) {
                post(2);
            }
        });
        mAdapter.setEventListener(eventListener);
        mAdapter.setTorchCoreSpecialFunListener(new TorchCoreSpecialFunListener<IBannerAdapter>() {
            @Override
            public void onAdReceive(IBannerAdapter adapter) {
                post(3);
            }

            @Override
            public void onLeaveApp(IBannerAdapter adapter) {
                post(4);
            }
        });
    }

    /**
     * Codes are 0 show, 1 click, 2 close, 3 receive, 4 leave app; any code not matched by a case,
     * 4 included, reaches onLeaveApp.
     */
    private void post(final int event) {
        Task.callonUIThread(new Callable<Void>() {
            @Override
            public Void call() {
                // Copied to a local so the null check and the call use the same listener even if
                // it is replaced meanwhile.
                TorchBannerInteractionListener l = mListener;
                if (l == null) {
                    return null;
                }
                switch (event) {
                    case 0:
                        l.onAdShow(TorchBannerAd.this);
                        break;
                    case 1:
                        l.onAdClick(TorchBannerAd.this);
                        break;
                    case 2:
                        l.onAdClose(TorchBannerAd.this);
                        break;
                    case 3:
                        l.onAdReceive();
                        break;
                    default:
                        l.onLeaveApp(TorchBannerAd.this);
                }
                return null;
            }
        });
    }

    public View getBannerView() {
        return mAdapter.getView();
    }

    public void setBannerInteractionListener(TorchBannerInteractionListener listener) {
        mListener = listener;
    }
}

/*
 * Wraps an express-ad adapter so that a caller gets one root view and hears events on the UI
 * thread. The constructor plugs video, download, event and render relays into the adapter.
 * render(Activity) then builds a TorchNativeRootView, gives the render and event relays their
 * inner listeners, asks the adapter to render, and binds the root view. When the adapter renders
 * successfully, its view is placed inside the root view, and the caller is handed the root view
 * rather than the adapter's view. Show, click and close events go to mExpressListener as tasks
 * posted to the UI thread.
 */
package com.ak.torch.core.ad.express;

import android.app.Activity;
import android.view.View;

import com.ak.torch.base.monitor.onAdVisibleChangedListener;
import com.ak.torch.base.threadpool.task.Task;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.core.listener.CoreDownloadListener;
import com.ak.torch.core.listener.CoreEventListener;
import com.ak.torch.core.listener.CoreRenderListener;
import com.ak.torch.core.listener.CoreVideoListener;
import com.ak.torch.core.services.adplaforms.ad.IExpressAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreRenderListener;
import com.ak.torch.core.view.TorchNativeRootView;

import java.util.concurrent.Callable;

public class TorchExpressAd {
    final IExpressAdapter mAdapter;
    /**
     * Kept in a field because render gives it an inner listener and the root view's show callback
     * reports through it.
     */
    final CoreEventListener<TorchExpressAd, IExpressAdapter> mCoreEventListener;
    private final CoreRenderListener<TorchExpressAd, IExpressAdapter> mCoreRenderListener;
    /**
     * Null until render(Activity) runs, so getAdView returns null before that.
     */
    TorchNativeRootView mRootView;
    /**
     * Read each time a callback fires, so a listener set after render still gets later events.
     */
    TorchExpressInteractionListener mExpressListener;

    /**
     * The video and download relays are handed to the adapter and not kept, because nothing here
     * changes them after construction.
     */
    public TorchExpressAd(IExpressAdapter adapter) {
        mAdapter = adapter;
        CoreVideoListener videoListener = new CoreVideoListener<>(this);
        mCoreEventListener = new CoreEventListener<>(this);
        CoreDownloadListener downloadListener = new CoreDownloadListener<>(this);
        mCoreRenderListener = new CoreRenderListener<>(this);
        mAdapter.setVideoListener(videoListener);
        mAdapter.setDownloadListener(downloadListener);
        mAdapter.setEventListener(mCoreEventListener);
        mAdapter.setRenderListener(mCoreRenderListener);
    }

    public void render(Activity activity) {
        // The root view must exist before mAdapter.render, because the render-success callback
        // adds the adapter's view into it.
        mRootView = new TorchNativeRootView(activity);
        // When the root view reports that it is visible, the event relay is told through
        // notifyRootViewShow; going out of view does nothing.
        mRootView.setShowListener(new onAdVisibleChangedListener() {
            @Override
            public void onAdRootViewShow(View adView) {
                mCoreEventListener.notifyRootViewShow(mAdapter);
            }

            @Override
            public void onAdRootViewGone(View adView) {

            }
        });
        mCoreRenderListener.setListener(new TorchCoreRenderListener<TorchExpressAd>() {

            @Override
            public void onAdRenderSuccess(TorchExpressAd ad, View view) {
                // The rendered view goes inside mRootView, and the caller receives mRootView,
                // which is the same object getAdView returns.
                mRootView.addView(view);
                if (mExpressListener != null) {
                    mExpressListener.onAdRenderSuccess(TorchExpressAd.this, mRootView);
                }
            }

            @Override
            public void onAdRenderFailed(TorchExpressAd ad, int code, String msg) {
            }
        });
        mCoreEventListener.setListener(new TorchEventListener<TorchExpressAd>() {
            @Override
            public void onAdShow(TorchExpressAd ad) {
                if (mExpressListener != null) {
                    // The outer check skips posting a task when no listener is set; the inner
                    // check reads the field again when the task runs on the UI thread, where it
                    // may have been set to null.
                    Task.callonUIThread(new Callable<Void>() {
                        @Override
                        public Void call() {
                            if (mExpressListener != null) {
                                mExpressListener.onAdShow(TorchExpressAd.this);
                            }
                            return null;
                        }
                    });
                }
            }

            @Override
            public void onAdClick(TorchExpressAd ad) {
                if (mExpressListener != null) {
                    Task.callonUIThread(new Callable<Void>() {
                        @Override
                        public Void call() {
                            if (mExpressListener != null) {
                                mExpressListener.onAdClick(TorchExpressAd.this);
                            }
                            return null;
                        }
                    });
                }
            }

            // A creative click reaches the caller as an ordinary onAdClick, because the caller
            // interface has no separate creative callback.
            @Override
            public void onAdCreativeClick(TorchExpressAd ad) {
                if (mExpressListener != null) {
                    Task.callonUIThread(new Callable<Void>() {
                        @Override
                        public Void call() {
                            if (mExpressListener != null) {
                                mExpressListener.onAdClick(TorchExpressAd.this);
                            }
                            return null;
                        }
                    });
                }
            }

            @Override
            public void onAdClose(TorchExpressAd ad) {
                if (mExpressListener != null) {
                    Task.callonUIThread(new Callable<Void>() {
                        @Override
                        public Void call() {
                            if (mExpressListener != null) {
                                mExpressListener.onAdClose(TorchExpressAd.this);
                            }
                            return null;
                        }
                    });
                }
            }
        });
        // The relays are wired first so that any callback raised during the adapter's render finds
        // its listener; bindAd runs after the adapter render.
        mAdapter.render(activity);
        mRootView.bindAd(activity);
    }

    /**
     * Passing null stops new UI-thread tasks from being posted for later events.
     */
    public void setAdInteractionListener(TorchExpressInteractionListener listener) {
        mExpressListener = listener;
    }

    public View getAdView() {
        return mRootView;
    }

    /**
     * This getter and the identity getters below it all delegate straight to the adapter and keep
     * no copy.
     */
    public String getAdSourceSpaceId() {
        return mAdapter.getAdSourceSpaceId();
    }

    public String getTorchAdSpaceId() {
        return mAdapter.getTorchAdSpaceId();
    }


    public int getAdSourceId() {
        return mAdapter.getAdSourceId();
    }

    public String getAdSourceIcon() {
        return mAdapter.getAdSourceIcon();
    }

    public String getAdSourceName() {
        return mAdapter.getAdSourceName();
    }

    public String getKey() {
        return mAdapter.getKey();
    }
}

/*
 * Thin wrapper around an interstitial adapter. The constructor installs event and download relays
 * into the adapter, and the two setters only change which caller listener each relay forwards to.
 * Showing the ad and all identity getters go straight to the adapter.
 */
package com.ak.torch.core.ad.interstitial;

import android.app.Activity;

import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.core.listener.CoreDownloadListener;
import com.ak.torch.core.listener.CoreEventListener;
import com.ak.torch.core.services.adplaforms.ad.IInterstitialAdapter;

public class TorchInterstitialAd {

    private CoreEventListener<TorchInterstitialAd, IInterstitialAdapter> mCoreEventListener;
    private CoreDownloadListener<TorchInterstitialAd, IInterstitialAdapter> mCoreDownloadListener;
    IInterstitialAdapter mAdapter;

    /**
     * The relays are attached here, so the adapter has them before show is called, and setting
     * caller listeners later needs no new registration.
     */
    public TorchInterstitialAd(IInterstitialAdapter adapter) {
        mAdapter = adapter;
        mCoreEventListener = new CoreEventListener<>(this);
        mCoreDownloadListener = new CoreDownloadListener<>(this);
        mAdapter.setEventListener(mCoreEventListener);
        mAdapter.setDownloadListener(mCoreDownloadListener);

    }

    public void show(Activity activity) {
        mAdapter.show(activity);
    }

    /**
     * Replaces the listener the download relay forwards to; the relay itself stays registered with
     * the adapter.
     */
    public void setDownloadListener(TorchCoreDownloadListener<TorchInterstitialAd> listener) {
        mCoreDownloadListener.setListener(listener);
    }


    /**
     * Replaces the caller listener behind the event relay; calling it again swaps the listener
     * rather than adding a second one.
     */
    public void setEventListener(TorchEventListener<TorchInterstitialAd> listener) {
        mCoreEventListener.setListener(listener);
    }

    public String getKey() {
        return mAdapter.getKey();
    }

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

}

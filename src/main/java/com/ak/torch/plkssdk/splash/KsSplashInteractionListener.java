/*
 * Forwards the Ks splash view's interaction callbacks to the adapter's renderListener and
 * eventListener, calling each only when it is non-null. Callbacks that need a container read it
 * from the adapter's weak reference, which may have been cleared.
 */
package com.ak.torch.plkssdk.splash;

import com.kwad.sdk.api.KsSplashScreenAd;

import android.view.ViewGroup;

final class KsSplashInteractionListener implements KsSplashScreenAd.SplashScreenAdInteractionListener {
    private KsSplashAdapter adapter;

    KsSplashInteractionListener(KsSplashAdapter viewAdapter) {
        this.adapter = viewAdapter;
    }

    @Override
    public void onAdClicked() {
        // The click is passed on only while the container is still reachable. Once the reference
        // is cleared, neither listener hears it.
        ViewGroup container = adapter.containerRef != null ? adapter.containerRef.get() : null;
        if (adapter.renderListener != null) {
            if (container != null) {
                adapter.renderListener.onAdClick(container);
            }
        }

        if (adapter.eventListener != null) {
            if (container != null) {
                adapter.eventListener.onAdClick(adapter, container, null, null);
            }
        }
    }

    /**
     * The three download tips dialog callbacks are not forwarded.
     */
    @Override
    public void onDownloadTipsDialogShow() {

    }

    @Override
    public void onDownloadTipsDialogDismiss() {

    }

    @Override
    public void onDownloadTipsDialogCancel() {

    }

    @Override
    public void onAdShowError(int code, String extra) {
        // Show errors go only to the render listener, with the SDK's code and text unchanged.
        if (adapter.renderListener != null) {
            adapter.renderListener.onRenderFailure(code, extra);
        }
    }

    @Override
    public void onAdShowEnd() {
        // A normal end and a skip both count as a close: the event listener is told first, then
        // the render listener.
        if (adapter.eventListener != null) {
            adapter.eventListener.onAdClose(adapter);
        }
        if (adapter.renderListener != null) {
            adapter.renderListener.onAdClose();
        }
    }

    @Override
    public void onAdShowStart() {
        ViewGroup container = adapter.containerRef != null ? adapter.containerRef.get() : null;
        if (adapter.renderListener != null) {
            // The render listener hears about the show even when the container is gone; it then
            // receives null.
            adapter.renderListener.onAdShowed(container);
        }

        if (adapter.eventListener != null) {
            adapter.eventListener.onAdSourceAdShow(adapter);
        }
    }

    @Override
    public void onSkippedAd() {
        if (adapter.eventListener != null) {
            adapter.eventListener.onAdClose(adapter);
        }
        if (adapter.renderListener != null) {
            adapter.renderListener.onAdClose();
        }
    }
}

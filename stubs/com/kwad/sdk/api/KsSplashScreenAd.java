// Stand-in for the Kuaishou ad SDK's splash: its view, once attached, plays show start and show end; a tap on it is a click.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

public class KsSplashScreenAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long posId;

    KsSplashScreenAd(long posId) {
        this.posId = posId;
    }

    /**
     * This stub gives a plain text view instead of the real ad, and show end comes right after
     * show start, with no countdown or skip.
     */
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        TextView view = new TextView(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                handler.post(() -> {
                    listener.onAdShowStart();
                    listener.onAdShowEnd();
                });
            }
        };
        view.setText("splash " + posId);
        view.setOnClickListener(v -> listener.onAdClicked());
        return view;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }
}

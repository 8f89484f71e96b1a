/*
 * Wraps one loaded Ks splash ad as a render-splash adapter. show asks the SDK for the splash view
 * and adds it to a container. The view gets a KsSplashInteractionListener that reads this
 * adapter's package-private eventListener, renderListener and containerRef. A finishing activity,
 * a hidden container or an exception from addView is reported to renderListener as a splash
 * failure. eCPM is always -1 for this source.
 */
package com.ak.torch.plkssdk.splash;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.config.TorchConstants;
import com.ak.torch.base.context.ApplicationHelper;
import com.ak.torch.core.services.adplaforms.ad.IRenderSplashAdapter;
import com.ak.torch.core.services.adplaforms.listener.RenderSplashAdEventListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreVideoListener;
import com.ak.torch.core.services.adplaforms.mediation.adapter.AbstractRenderSplashAdapterImpl;
import com.kwad.sdk.api.KsSplashScreenAd;

import java.lang.ref.WeakReference;

final class KsSplashAdapter extends AbstractRenderSplashAdapterImpl {
    private final KsSplashScreenAd ksAd;
    TorchCoreEventListener<IRenderSplashAdapter> eventListener;
    RenderSplashAdEventListener renderListener;
    /**
     * Weak so the adapter does not keep the container alive. Interaction callbacks treat a cleared
     * reference as having no container.
     */
    WeakReference<ViewGroup> containerRef;

    public KsSplashAdapter(KsSplashScreenAd ksAd, @NonNull ReqInfo reqInfo) {
        super(ksAd, reqInfo);
        this.ksAd = ksAd;
    }

    @Override
    public void setEventListener(TorchCoreEventListener<IRenderSplashAdapter> eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void setDownloadListener(TorchCoreDownloadListener<IRenderSplashAdapter> downloadListener) {

    }

    @Override
    public void setVideoListener(TorchCoreVideoListener<IRenderSplashAdapter> videoListener) {

    }

    @Override
    public void show(Activity activity) {
        // A finishing activity gets a render failure and no view is requested or added.
        if (activity.isFinishing()) {
            String msg = "快手渲染开屏View返回后，当前Activity正在销毁";
            RenderSplashAdEventListener listener = renderListener;
            if (listener != null) {
                listener.onRenderFailure(ErrorCode.FUN_KS_SPLASH_FAILED, msg);
            }
            return;
        }
        // Shows the splash inside the activity's content frame, found through the decor view.
        ViewGroup container = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        show(container);
    }

    @Override
    public void show(ViewGroup container) {
        // Stored before any check, so the interaction listener can find the container even if
        // rendering later fails.
        containerRef = new WeakReference<>(container);
        // The SDK view is created before the container is checked, so it is requested even when
        // rendering then fails.
        View splashView = ksAd.getView(ApplicationHelper.getAppContext(), new KsSplashInteractionListener(this));

        // A null container passes this check. The addView below then throws NullPointerException,
        // which the catch reports as a render failure.
        if (container != null &&
                (container.getVisibility() == View.GONE || container.getVisibility() == View.INVISIBLE)) {
            if (renderListener != null) {
                renderListener.onRenderFailure(ErrorCode.FUN_KS_SPLASH_FAILED, "获取快手渲染开屏View成功,但是传递的显示容器不可见 ");
            }
            return;
        }
        try {
            container.addView(splashView);
        } catch (Exception e) {
            // Render failures are only reported when a render listener has been set. Otherwise
            // they are silent.
            if (renderListener != null) {
                renderListener.onRenderFailure(ErrorCode.FUN_KS_SPLASH_FAILED, "快手开屏获取开屏View成功，但是渲染异常： " + e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void setRenderSplashListener(RenderSplashAdEventListener splashListener) {
        this.renderListener = splashListener;
    }

    @NonNull
    @Override
    public String getAdSourceName() {
        return "快手";
    }

    @NonNull
    @Override
    public String getAdSourceIcon() {
        return "";
    }

    @Override
    public int getECPM() {
        // No eCPM is taken from the SDK ad, so the source always reports -1.
        return -1;
    }

    @Override
    public int getActionType() {
        return TorchConstants.ActionType.TYPE_UNKNOWN;
    }
}

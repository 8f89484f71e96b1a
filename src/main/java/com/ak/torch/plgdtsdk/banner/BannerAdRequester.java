/*
 * Requests a banner ad from the qq.e unified banner SDK and passes the SDK's callbacks on to the
 * mediation layer. First onInit, setActivity, setAdWidth and setRefreshTime store package-private
 * fields. Then request() chains BannerInitTask and BannerViewCreator, and the creator reads those
 * fields to build and load the UnifiedBannerView, with this object as its listener. The first
 * onADReceive or onNoAD settles the request. Later receives count as refreshes and, like exposure,
 * click, close and leave-app events, go to the BannerAdapter made on success.
 */
package com.ak.torch.plgdtsdk.banner;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.threadpool.task.Task;
import com.ak.torch.core.services.adplaforms.listener.AdRequestListener;
import com.ak.torch.core.services.adplaforms.mediation.adapter.AbstractBannerAdapterImpl;
import com.ak.torch.core.services.adplaforms.mediation.service.AbstractBannerAdRequesterServiceImpl;
import com.lucan.ajtools.annotations.AJService;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

@AJService
public final class BannerAdRequester extends AbstractBannerAdRequesterServiceImpl implements UnifiedBannerADListener {
    /**
     * Starts as an empty reference, so get() returns null when setActivity was never called, and
     * BannerViewCreator then reports a failed request.
     */
    WeakReference<Activity> activityRef = new WeakReference<>(null);
    int adWidth = 0;

    int refreshTime;
    AdRequestListener<AbstractBannerAdapterImpl> requestListener;
    ReqInfo reqInfo;
    UnifiedBannerView bannerView;


    private BannerAdapter adapter;
    /**
     * Set by whichever of onADReceive or onNoAD runs first, so the request listener hears success
     * or failure at most once per requester.
     */
    private final AtomicBoolean adLoaded = new AtomicBoolean(false);

    @Override
    protected final void onInit(@NonNull ReqInfo reqInfo, @NonNull AdRequestListener<AbstractBannerAdapterImpl> listener) {
        this.requestListener = listener;
        this.reqInfo = reqInfo;
    }

    @Override
    public final void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void setAdWidth(int width) {
        this.adWidth = width;
    }

    @Override
    protected final int getAdSourceId() {
        return 6;
    }

    @Override
    public final void setRefreshTime(int time) {
        this.refreshTime = time;
    }

    @Override
    public final void request() {
        // The creator is chained after BannerInitTask, so the ad source is initialised before the
        // view is built.
        Task.callonUIThread(new BannerInitTask(this))
                .continueWith(new BannerViewCreator(this));
    }

    @Override
    public final void cancel() {
        if (null != bannerView) {
            try {
                bannerView.destroy();
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public final void onADReceive() {
        // Example: the first receive flips false to true and reports success with a new adapter. A
        // second receive, from a refresh, fails the compareAndSet and only notifies that adapter.
        if (adLoaded.compareAndSet(false, true)) {
            adapter = new BannerAdapter(bannerView, reqInfo);
            requestListener.onRequestSuccess(adapter);
        } else {
            if (null != adapter) {
                //刷新成功
                adapter.notifyReceive();
            }
        }
    }

    @Override
    public final void onNoAD(AdError error) {
        // Once a success has been reported the flag is already true, so a later no-ad from a
        // refresh is dropped instead of reporting failure after success.
        if (adLoaded.compareAndSet(false, true)) {
            AkLogUtils.debug("广点通 banner 请求失败");
            requestListener.onRequestFailed(error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public final void onADExposure() {
        if (null != adapter) {
            adapter.notifyExposure();
        }
    }

    @Override
    public final void onADClicked() {
        if (null != adapter) {
            adapter.notifyClick();
        }
    }

    @Override
    public final void onADClosed() {
        if (null != adapter) {
            adapter.notifyClose();
        }
        if (null != bannerView) {
            bannerView.destroy();
        }
    }

    @Override
    public final void onADLeftApplication() {
        if (null != adapter) {
            adapter.notifyLeaveApp();
        }
    }

    @Override
    public final void onADCloseOverlay() {

    }

    @Override
    public final void onADOpenOverlay() {

    }
}

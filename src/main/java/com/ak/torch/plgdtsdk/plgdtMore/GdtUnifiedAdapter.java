/*
 * Wraps one loaded native ad so the mediation core can read its text, images, ECPM and app status,
 * and can bind it into a host view tree. setBuilder must run before the ad is shown. It collects
 * the builder's views as click targets, wraps the root in an ad container, binds the ad and, when
 * a media view is given, binds a video player too. The ad SDK then calls the listener methods here
 * with exposure, click, download-status and video events, and they forward them to the listeners
 * the core has set. Lifecycle callbacks resume the ad when its activity resumes and destroy it
 * when that activity is destroyed.
 */
package com.ak.torch.plgdtsdk.plgdtMore;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TorchVideoOption;
import com.ak.torch.base.config.TorchConstants;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.util.AkInsertViewUtil;
import com.ak.torch.core.services.adplaforms.ad.IUnifiedAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreVideoListener;
import com.ak.torch.core.services.adplaforms.mediation.adapter.AbstractUnifiedAdapterImpl;
import com.ak.torch.core.services.adplaforms.view.ITorchMediaView;
import com.ak.torch.core.services.adplaforms.view.ITorchRootView;
import com.ak.torch.plgdtsdk.EcpmMapper;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class GdtUnifiedAdapter extends AbstractUnifiedAdapterImpl
        implements Application.ActivityLifecycleCallbacks, NativeADEventListener, NativeADMediaListener {
    private NativeUnifiedADData nativeAdData;
    private TorchVideoOption videoOption;
    /**
     * Drops repeated click callbacks in onADClicked.
     */
    private com.ak.torch.plgdtsdk.ClickDebouncer clickDebouncer = new com.ak.torch.plgdtsdk.ClickDebouncer();

    /**
     * Held weakly so the adapter does not keep the host activity alive; the lifecycle callbacks
     * compare against it so they act only for that activity.
     */
    private WeakReference<Activity> activityRef;
    private TorchCoreVideoListener<IUnifiedAdapter> videoListener;
    private TorchCoreEventListener<IUnifiedAdapter> eventListener;
    private TorchCoreDownloadListener<IUnifiedAdapter> downloadListener;
    /**
     * Makes sure onDownloadStart is reported at most once for this adapter.
     */
    private boolean downloadStarted = false;
    /**
     * Makes sure onDownloadCompleted is reported at most once, even if the finished status
     * repeats.
     */
    private boolean downloadCompleted = false;
    /**
     * True after a downloading status and false after any other status; a pause is reported only
     * while it is true.
     */
    private boolean downloading = false;
    private MediaView nativeMediaView;
    private NativeAdContainer adContainer;
    /**
     * Views the SDK treats as click targets; rebuilt on each setBuilder call.
     */
    private List<View> clickableViews;
    private ITorchRootView rootView;
    private ITorchMediaView mediaView;

    /**
     * The adapter registers itself as the ad's event listener here, so exposure, click and
     * status-change callbacks reach this object without a separate step.
     */
    public GdtUnifiedAdapter(ReqInfo reqInfo, NativeUnifiedADData nativeUnifiedADData, TorchVideoOption videoOption, int index) {
        super(nativeUnifiedADData, reqInfo, index);
        this.nativeAdData = nativeUnifiedADData;
        this.videoOption = videoOption;
        nativeAdData.setNativeAdEventListener(this);
        clickableViews = new ArrayList<>();
    }

    @Override
    public final void setVideoListener(TorchCoreVideoListener<IUnifiedAdapter> listener) {
        this.videoListener = listener;
    }

    @Override
    public final void setDownloadListener(TorchCoreDownloadListener<IUnifiedAdapter> listener) {
        this.downloadListener = listener;
    }

    @Override
    public final void setEventListener(TorchCoreEventListener<IUnifiedAdapter> listener) {
        this.eventListener = listener;
    }

    @Override
    @NonNull
    public final String getAdSourceName() {
        return "腾讯广告";
    }

    @Override
    @NonNull
    public final String getAdSourceIcon() {
        return "http://cdn.example/ad_source/gdt.png";
    }

    /**
     * App metadata is not read from the ad; each of these app getters returns an empty string.
     */
    @Override
    public final String getAppName() {
        return "";
    }

    @Override
    public final String getAppIconUrl() {
        return "";
    }

    @Override
    public final String getAppVersion() {
        return "";
    }

    @Override
    public final String getAppPackageName() {
        return "";
    }

    @Override
    public final String getAppPrivacyUrl() {
        return "";
    }

    @Override
    public final String getAppPermissionInfo() {
        return "";
    }

    @Override
    public final String getAppPublisher() {
        return "";
    }

    @Override
    public final String getDescription() {
        return nativeAdData.getDesc();
    }

    @Override
    public final String getButtonText() {
        // App ads get the "download now" label and all other ads get "view details".
        return nativeAdData.isAppAd() ? "立即下载" : "查看详情";
    }

    @Override
    public final String getTitle() {
        return nativeAdData.getTitle();
    }

    @Override
    public final String getAdLogo() {
        return nativeAdData.getIconUrl();
    }

    @Override
    public final String getContentImg() {
        return nativeAdData.getImgUrl();
    }

    @Override
    public final List<String> getImageList() {
        // If the ad has no image list, or an empty one, this returns a one-element list holding
        // the main image URL, so callers always get at least one entry.
        List<String> list = nativeAdData.getImgList();
        if (list == null) {
            list = new ArrayList<>();
        }
        if (list.size() == 0) {
            list.add(nativeAdData.getImgUrl());
        }
        return list;
    }

    @Override
    public final int getShowMode() {
        // Pattern type 2 maps to video, 3 to the multiple show type, and any other value, unknown
        // ones included, to the large-image mode.
        int adPatternType = nativeAdData.getAdPatternType();
        int showMode;
        switch (adPatternType) {
            case 2:
                showMode = TorchConstants.ShowType.SHOW_TYPE_VIDEO;
                break;
            case 3:
                showMode = TorchConstants.ShowType.SHOW_TYPE_MULTIPLE;
                break;
            default:
                showMode = TorchConstants.ShowType.SHOW_TYPE_LARGE;
                break;
        }
        return showMode;
    }

    @Override
    public final int getECPM() {
        // A positive real-time ECPM is returned as is. For 0 or a negative value, the ad's ECPM
        // level is mapped through the levels configured for the ad space. For example, 150 returns
        // 150, while 0 falls through to the level lookup.
        int ecpm = nativeAdData.getECPM();
        if (ecpm > 0) {
            AkLogUtils.debug(" gdt unified real time ECPM : " + ecpm);
            return ecpm;
        }
        return EcpmMapper.mapEcpmLevel(mReqInfo.getPlSpace().eCpmLevels, nativeAdData.getECPMLevel());
    }

    @Override
    public final int getActionType() {
        return nativeAdData.isAppAd() ? TorchConstants.ActionType.TYPE_DOWNLOAD : TorchConstants.ActionType.TYPE_INNER;
    }

    /**
     * Maps the GDT app status flags to the torch download status codes.
     */
    @Override
    public final int getAppStatus() {
        // Non-app ads have no download state and report -1.
        if (!nativeAdData.isAppAd()) {
            return -1;
        }
        int appStatus = nativeAdData.getAppStatus();
        // Only 0, 1, 2, 4, 8, 16 and 32 are matched. 0 and any other value, such as 12, fall back
        // to the unfinished status.
        switch (appStatus) {
            case 0:
                return TorchConstants.DownloadStatus.STATUS_UNFINISH;
            case 1:
                return TorchConstants.DownloadStatus.STATUS_APK_INSTALLED;
            case 2:
                return TorchConstants.DownloadStatus.STATUS_APK_UPDATE;
            case 4:
                return TorchConstants.DownloadStatus.STATUS_DOWNLOADING;
            case 8:
                return TorchConstants.DownloadStatus.STATUS_FINISH;
            case 16:
                return TorchConstants.DownloadStatus.STATUS_FAILED;
            case 32:
                return TorchConstants.DownloadStatus.STATUS_PAUSE;
            default:
                return TorchConstants.DownloadStatus.STATUS_UNFINISH;
        }

    }

    @Override
    public final void setBuilder(Activity activity, IUnifiedAdapter.Builder builder) {
        // Registering on the application sends every activity's lifecycle events here; the weak
        // reference lets the callbacks below respond only to this activity.
        activityRef = new WeakReference<>(activity);
        activity.getApplication().registerActivityLifecycleCallbacks(this);
        this.rootView = builder.getRootView();
        View titleView = builder.getTitleView();
        View desView = builder.getDescriptionView();
        View adSourceView = builder.getAdSourceView();
        View actionButton = builder.getCallToActionView();
        View mAdLogo = builder.getIconView();
        View contentImg = builder.getImageView();
        mediaView = builder.getMediaView();
        // Cleared first so that calling setBuilder again does not add duplicate click targets.
        clickableViews.clear();
        if (titleView != null) {
            clickableViews.add(titleView);
        }
        if (desView != null) {
            clickableViews.add(desView);
        }
        if (adSourceView != null) {
            clickableViews.add(adSourceView);
        }
        if (actionButton != null) {
            clickableViews.add(actionButton);
        }
        if (mAdLogo != null) {
            clickableViews.add(mAdLogo);
        }
        if (contentImg != null) {
            clickableViews.add(contentImg);
        }
        if (mediaView != null) {
            clickableViews.add(mediaView.getView());
        }

        // The order matters. The root is bound to the activity, then its content is replaced by a
        // NativeAdContainer, and only then is the ad bound to that container with the collected
        // click targets.
        rootView.bindAd(activity);
        adContainer = new NativeAdContainer(rootView.getView().getContext());
        rootView.replaceRootView(adContainer, false);
        // A parent-filling AdFrameLayout is inserted into the root's content and added as a click
        // target, so taps on the area it covers count as ad clicks.
        AdFrameLayout adFrameLayout = new AdFrameLayout(rootView.getView().getContext());
        AkInsertViewUtil.insertRootToContentView(rootView.getView(), adFrameLayout);
        clickableViews.add(adFrameLayout);
        AkInsertViewUtil.GdtSdkLogoLayoutParams logoLayoutParams = new AkInsertViewUtil.GdtSdkLogoLayoutParams();
        nativeAdData.bindAdToView(rootView.getView().getContext(), adContainer, logoLayoutParams, clickableViews);

        // Without a media view, only the text and image binding above is done, and no video
        // callbacks are wired.
        if (mediaView == null) {
            return;
        }
        // A MediaView already placed as the first child is reused. Otherwise the host media view
        // is cleared and a fresh MediaView is added, so exactly one player view gets bound.
        View mediaChildView = mediaView.getView().getChildAt(0);
        if (mediaChildView instanceof MediaView) {
            this.nativeMediaView = (MediaView) mediaChildView;
        } else {
            mediaView.getView().removeAllViews();
            nativeMediaView = new MediaView(mediaView.getView().getContext());
            mediaView.getView().addView(nativeMediaView);
        }

        // Autoplay true selects policy 1 and false selects policy 2; muted playback is the inverse
        // of the sound option. With no option, the builder's defaults are used.
        if (videoOption != null) {
            VideoOption.Builder builder1 = new VideoOption.Builder()
                    .setAutoPlayPolicy(this.videoOption.isAutoPlay() ? 1 : 2)
                    .setAutoPlayMuted(!this.videoOption.getSound());
            nativeAdData.bindMediaView(nativeMediaView, builder1.build(), this);
        } else {
            VideoOption.Builder builder1 = new VideoOption.Builder();
            nativeAdData.bindMediaView(nativeMediaView, builder1.build(), this);
        }
    }

    @Override
    public final void onAdClose() {
        // Releases the ad data, then unregisters the lifecycle callbacks through the activity, if
        // the weak reference still holds it.
        if (nativeAdData != null) {
            nativeAdData.destroy();
        }
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }
    }

    @Override
    public final void changeDownloadStatus() {

    }

    @Override
    public final int getImageWidth() {
        return nativeAdData.getPictureWidth();
    }

    @Override
    public final int getImageHeight() {
        return nativeAdData.getPictureHeight();
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {

    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Only a resume of the activity passed to setBuilder resumes the ad; other activities are
        // ignored.
        if (activity == activityRef.get() && nativeAdData != null) {
            nativeAdData.resume();
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {

    }

    @Override
    public final void onActivityStopped(Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Destroying the bound activity runs the same cleanup as onAdClose: it unregisters the
        // callbacks and destroys the ad.
        if (activity == activityRef.get()) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            if (nativeAdData != null) {
                nativeAdData.destroy();
            }
        }
    }

    /*---------NativeADEventListener---------*/

    @Override
    public final void onADExposed() {
        // A single exposure is reported to the core twice, once as an ad-source show and once as a
        // root-view show.
        if (eventListener != null) {
            eventListener.onAdSourceAdShow(this);
            eventListener.onRootViewAdShow(this);
        }
    }

    @Override
    public final void onADClicked() {
        // Clicks rejected by the debouncer never reach the listener; accepted ones are reported
        // with the root view as the clicked view.
        if (!clickDebouncer.isClickAllowed()) {
            return;
        }
        if (eventListener != null) {
            eventListener.onAdClick(this, rootView.getView(), null, null);
        }
    }

    @Override
    public final void onADError(AdError adError) {

    }

    @Override
    public final void onADStatusChanged() {
        // Turns repeated SDK status callbacks into single download events, using the three
        // download flags to decide what to report.
        switch (getAppStatus()) {
            case TorchConstants.DownloadStatus.STATUS_APK_INSTALLED:
                // installed: leaves the download state untouched
                break;
            case TorchConstants.DownloadStatus.STATUS_DOWNLOADING:
                downloading = true;
                if (downloadListener != null) {
                    // The first downloading status at progress 0 is reported as a start, and every
                    // later one as progress. For example, progress values 0, 0, 35 give a start,
                    // then progress 0, then progress 35.
                    if (nativeAdData.getProgress() == 0 && !downloadStarted) {
                        downloadStarted = true;
                        downloadListener.onDownloadStart(this);
                    } else {
                        downloadListener.onDownloadProgress(this, nativeAdData.getProgress());
                    }
                }
                break;
            case TorchConstants.DownloadStatus.STATUS_FINISH:
                if (downloadListener != null && !downloadCompleted) {
                    downloadCompleted = true;
                    downloadListener.onDownloadCompleted(this);
                }
                downloading = false;
                break;
            case TorchConstants.DownloadStatus.STATUS_PAUSE:
                // A pause is reported only if a downloading status came since the last other
                // status, so repeated pause statuses produce one call.
                if (downloadListener != null && downloading) {
                    downloadListener.onDownloadPaused(this, 3);
                }
                downloading = false;
                break;
            case TorchConstants.DownloadStatus.STATUS_FAILED:
                if (downloadListener != null) {
                    // Every failed status is reported, with code 0 and a fixed message, and no
                    // deduplication.
                    downloadListener.onDownloadFailed(this, 0, "gdt sdk download error");
                }
                downloading = false;
                break;
            default:
                downloading = false;
                break;
        }
    }

    /*---------NativeADMediaListener---------*/

    @Override
    public void onVideoInit() {

    }

    @Override
    public void onVideoLoading() {

    }

    @Override
    public void onVideoReady() {

    }

    @Override
    public final void onVideoLoaded(int videoDuration) {
        if (videoListener != null) {
            videoListener.onVideoLoad(this);
        }
    }

    @Override
    public final void onVideoStart() {
        // Each forwarded video event passes 0 as its second argument, because these SDK callbacks
        // carry no value of their own.
        if (videoListener != null) {
            videoListener.onVideoStart(this, 0);
        }
    }

    @Override
    public final void onVideoPause() {
        if (videoListener != null) {
            videoListener.onVideoPaused(this, 0);
        }
    }

    @Override
    public final void onVideoResume() {
        if (videoListener != null) {
            videoListener.onVideoContinue(this, 0);
        }
    }

    @Override
    public final void onVideoCompleted() {
        if (videoListener != null) {
            videoListener.onVideoCompleted(this, 0);
        }
    }

    @Override
    public void onVideoClicked() {

    }

    @Override
    public final void onVideoError(AdError adError) {
        if (videoListener != null) {
            // The SDK's error code and message are passed through unchanged.
            videoListener.onVideoError(this, adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public final void onVideoStop() {
        if (videoListener != null) {
            videoListener.onVideoStop(this, 0);
        }
    }

    /**
     * The video option is fixed when the adapter is constructed; this setter ignores its argument.
     */
    @Override
    public final void setVideoOption(TorchVideoOption option) {

    }
}

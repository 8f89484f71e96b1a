/*
 * Exposes an ad loaded by a platform adapter to the host app, passing most getters straight
 * through to the adapter. The constructor creates one core event listener, one video listener and
 * one download listener, and registers them on the adapter once. The public setters later only
 * change the app listener held inside those core listeners. The close methods record a dislike
 * when given a level, send an AdClose mark point, and then notify the adapter. setBuilder copies
 * the app's view bindings into the adapter's own builder type and hands that builder to the
 * adapter.
 */
package com.ak.torch.core.ad.unified;

import android.app.Activity;
import android.view.View;

import com.ak.torch.base.config.Event;
import com.ak.torch.base.dislike.DislikeManager;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreVideoListener;
import com.ak.torch.core.listener.CoreDownloadListener;
import com.ak.torch.core.listener.CoreEventListener;
import com.ak.torch.core.listener.CoreVideoListener;
import com.ak.torch.core.manager.AkSystem;
import com.ak.torch.core.services.adplaforms.ad.IUnifiedAdapter;
import com.ak.torch.core.services.adplaforms.view.ITorchMediaView;
import com.ak.torch.core.services.adplaforms.view.ITorchRootView;

import java.util.List;

import org.json.JSONObject;

public class TorchUnifiedAd {

    private final IUnifiedAdapter mIUnifiedAdapter;
    /**
     * These three are kept as fields so the public set*Listener methods can update the listeners
     * already registered on the adapter instead of registering new ones.
     */
    private CoreEventListener<TorchUnifiedAd, IUnifiedAdapter> mCoreEventListener;
    private CoreVideoListener<TorchUnifiedAd, IUnifiedAdapter> mCoreVideoListener;
    private CoreDownloadListener<TorchUnifiedAd, IUnifiedAdapter> mCoreDownloadListener;

    public TorchUnifiedAd(IUnifiedAdapter iUnifiedAdapter) {
        this.mIUnifiedAdapter = iUnifiedAdapter;
        this.mCoreEventListener = new CoreEventListener<>(this);
        this.mCoreVideoListener = new CoreVideoListener<>(this);
        this.mCoreDownloadListener = new CoreDownloadListener<>(this);

        // Registration happens here, so the adapter has core listeners to call even before the app
        // sets any listener of its own.
        this.mIUnifiedAdapter.setEventListener(mCoreEventListener);
        this.mIUnifiedAdapter.setVideoListener(mCoreVideoListener);
        this.mIUnifiedAdapter.setDownloadListener(mCoreDownloadListener);
    }

    public String getDescription() {
        return mIUnifiedAdapter.getDescription();
    }

    /**
     * 兼容性使用
     *
     * @return {@link #getButtonText()}
     */
    @Deprecated
    public String getCallToAction() {
        return mIUnifiedAdapter.getButtonText();
    }

    public String getButtonText() {
        return mIUnifiedAdapter.getButtonText();
    }

    public String getTitle() {
        return mIUnifiedAdapter.getTitle();
    }

    /**
     * 改变广告的下载状态
     */
    public void changeDownloadStatus() {
        mIUnifiedAdapter.changeDownloadStatus();
    }

    public String getAdSourceName() {
        return mIUnifiedAdapter.getAdSourceName();
    }

    public String getAdSourceIcon() {
        return mIUnifiedAdapter.getAdSourceIcon();
    }

    /**
     * 兼容性使用
     *
     * @return {@link #getAdLogo()}
     */
    @Deprecated
    public String getLogo() {
        return mIUnifiedAdapter.getAdLogo();
    }

    public String getAdLogo() {
        return mIUnifiedAdapter.getAdLogo();
    }

    public String getAdSourceSpaceId() {
        return mIUnifiedAdapter.getAdSourceSpaceId();
    }

    public String getTorchAdSpaceId() {
        return mIUnifiedAdapter.getTorchAdSpaceId();
    }

    public int getAdSourceId() {
        return mIUnifiedAdapter.getAdSourceId();
    }

    public String getContentImg() {
        return mIUnifiedAdapter.getContentImg();
    }

    public int getImageWidth() {
        return mIUnifiedAdapter.getImageWidth();
    }

    public int getImageHeight() {
        return mIUnifiedAdapter.getImageHeight();
    }

    public int getAPPStatus() {
        return mIUnifiedAdapter.getAppStatus();
    }

    /**
     * Deprecated alias that returns the same action type as getActionType, not a separate value.
     */
    @Deprecated
    public int getCreativeType() {
        return mIUnifiedAdapter.getActionType();
    }

    /**
     * 广告创意点击行为
     *
     * @return 广告点击类型
     */
    public int getActionType() {
        return mIUnifiedAdapter.getActionType();
    }

    /**
     * Deprecated alias that returns the same list as getImageList.
     */
    @Deprecated
    public List<String> getImages() {
        return mIUnifiedAdapter.getImageList();
    }

    /**
     * 获取广告图片列表
     *
     * @return 图片列表
     */
    public List<String> getImageList() {
        return mIUnifiedAdapter.getImageList();
    }

    public int getShowMode() {
        return mIUnifiedAdapter.getShowMode();
    }

    public int getTemplateId() {
        return mIUnifiedAdapter.getTemplateId();
    }

    public JSONObject getStrategyExt() {
        return mIUnifiedAdapter.getStrategyExt();
    }

    /**
     * This and the two setters below change only the app listener inside the core listener created
     * in the constructor, so the adapter's registration stays the same and a second call replaces
     * the first listener.
     */
    public void setVideoListener(TorchCoreVideoListener<TorchUnifiedAd> torchVideoListener) {
        mCoreVideoListener.setListener(torchVideoListener);
    }

    public void setDownloadListener(TorchCoreDownloadListener<TorchUnifiedAd> torchDownloadListener) {
        this.mCoreDownloadListener.setListener(torchDownloadListener);
    }

    public void setEventListener(TorchEventListener<TorchUnifiedAd> torchEventLister) {
        mCoreEventListener.setListener(torchEventLister);
    }

    /**
     * @param type        关闭等级
     * @param description 关闭原因
     */
    @Deprecated
    public void destroy(int type, String description) {
        // The dislike is recorded with the tk bean's ad id, the source id and the Torch space id
        // before the AdClose mark that carries the same level is sent.
        DislikeManager.get().adClose(type, mIUnifiedAdapter.getTkBean().getAdId(), mIUnifiedAdapter.getAdSourceId(), mIUnifiedAdapter.getTorchAdSpaceId());

        AkSystem.getMarkPointService().createMark(mIUnifiedAdapter.getTkBean(), Event.AdClose).addDislikeLevel(type).send();
        mIUnifiedAdapter.onAdClose();
    }

    /**
     * Same as onAdClosed(): no dislike is recorded, only the AdClose mark is sent before the
     * adapter is notified.
     */
    @Deprecated
    public void destroy() {
        AkSystem.getMarkPointService().createMark(mIUnifiedAdapter.getTkBean(), Event.AdClose).send();
        mIUnifiedAdapter.onAdClose();
    }

    /**
     * 点击关闭按钮时候调用
     *
     * @param type        关闭等级
     * @param description 关闭原因
     */
    public void onAdClosed(int type, String description) {
        // Order here: the dislike level is recorded first, then the AdClose mark with that level
        // is sent, and only then is the adapter told that the ad closed.
        DislikeManager.get().adClose(type, mIUnifiedAdapter.getTkBean().getAdId(), mIUnifiedAdapter.getAdSourceId(), mIUnifiedAdapter.getTorchAdSpaceId());

        AkSystem.getMarkPointService().createMark(mIUnifiedAdapter.getTkBean(), Event.AdClose).addDislikeLevel(type).send();
        mIUnifiedAdapter.onAdClose();
    }

    /**
     * Without a level, no dislike is recorded, and the AdClose mark is sent with no dislike level
     * attached.
     */
    public void onAdClosed() {
        AkSystem.getMarkPointService().createMark(mIUnifiedAdapter.getTkBean(), Event.AdClose).send();
        mIUnifiedAdapter.onAdClose();
    }

    public String getAppName() {
        return mIUnifiedAdapter.getAppName();
    }

    public String getAppPackageName() {
        return mIUnifiedAdapter.getAppPackageName();
    }

    public String getAppIconUrl() {
        return mIUnifiedAdapter.getAppIconUrl();
    }

    public String getAppPublisher() {
        return mIUnifiedAdapter.getAppPublisher();
    }

    public String getAppVersion() {
        return mIUnifiedAdapter.getAppVersion();
    }

    public String getAppPrivacyUrl() {
        return mIUnifiedAdapter.getAppPrivacyUrl();
    }

    public String getAppPermissionInfo() {
        return mIUnifiedAdapter.getAppPermissionInfo();
    }

    public boolean hasVideo() {
        return mIUnifiedAdapter.hasVideo();
    }

    public String getKey() {
        return mIUnifiedAdapter.getKey();
    }

    /**
     * Builds an IUnifiedAdapter.Builder around the same root view and copies all seven child
     * bindings across; a slot the app never bound is passed on as null. The finished builder is
     * then handed to the adapter together with the activity.
     */
    public void setBuilder(Activity activity, TorchUnifiedAd.Builder builder) {
        final IUnifiedAdapter.Builder iuBuilder = new IUnifiedAdapter.Builder(builder.getRootView());

        iuBuilder.bindAdSourceView(builder.getAdSourceView());
        iuBuilder.bindCallToActionView(builder.getCallToActionView());
        iuBuilder.bindDescriptionView(builder.getDescriptionView());
        iuBuilder.bindIconView(builder.getIconView());
        iuBuilder.bindImageView(builder.getImageView());
        iuBuilder.bindMediaView(builder.getMediaView());
        iuBuilder.bindTitleView(builder.getTitleView());
        mIUnifiedAdapter.setBuilder(activity, iuBuilder);
    }

    /**
     * Collects the root view and optional child views for setBuilder. Each bind method stores one
     * view and returns this for chaining, and binding the same slot again replaces the earlier
     * view.
     */
    public static class Builder {
        ITorchRootView rootView;
        ITorchMediaView mediaView;
        View titleView;
        View descriptionView;
        View adSourceView;
        View callToActionView;
        View iconView;
        View imageView;

        /**
         * The root view is the only binding given to the constructor; every other slot starts null
         * until it is bound.
         */
        public Builder(ITorchRootView rootView) {
            this.rootView = rootView;
        }

        public Builder bindTitleView(View titleView) {
            this.titleView = titleView;
            return this;
        }

        public Builder bindDescriptionView(View descriptionView) {
            this.descriptionView = descriptionView;
            return this;
        }

        public Builder bindAdSourceView(View adSourceView) {
            this.adSourceView = adSourceView;
            return this;
        }

        public Builder bindCallToActionView(View callToActionView) {
            this.callToActionView = callToActionView;
            return this;
        }

        /**
         * Only the media slot takes an ITorchMediaView; the other child slots take plain Views.
         */
        public Builder bindMediaView(ITorchMediaView mediaView) {
            this.mediaView = mediaView;
            return this;
        }

        public Builder bindIconView(View iconView) {
            this.iconView = iconView;
            return this;
        }

        public Builder bindImageView(View imageView) {
            this.imageView = imageView;
            return this;
        }

        public ITorchRootView getRootView() {
            return rootView;
        }

        public ITorchMediaView getMediaView() {
            return mediaView;
        }

        public View getTitleView() {
            return titleView;
        }

        public View getDescriptionView() {
            return descriptionView;
        }

        public View getAdSourceView() {
            return adSourceView;
        }

        public View getCallToActionView() {
            return callToActionView;
        }

        public View getIconView() {
            return iconView;
        }

        public View getImageView() {
            return imageView;
        }

        /**
         * Returns this same instance without validating or copying, so a bind call made after
         * build still changes what setBuilder reads.
         */
        public TorchUnifiedAd.Builder build() {
            return this;
        }
    }
}

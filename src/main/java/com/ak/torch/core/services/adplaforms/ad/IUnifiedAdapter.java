/*
 * Unified ad adapter contract: exposes ad text, image data and size, app download details and JSON
 * content, and binds the ad to views the caller supplies. The caller creates a Builder around an
 * ITorchRootView, binds whichever child views it has, and passes the Builder with an Activity to
 * setBuilder. Several getters are marked NonNull; the others carry no nullness annotation.
 */
package com.ak.torch.core.services.adplaforms.ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.ak.torch.base.bean.TorchVideoOption;
import com.ak.torch.core.services.adplaforms.base.IBaseAdAdapter;
import com.ak.torch.core.services.adplaforms.view.ITorchMediaView;
import com.ak.torch.core.services.adplaforms.view.ITorchRootView;

import java.util.List;

import org.json.JSONObject;

public interface IUnifiedAdapter extends IBaseAdAdapter<IUnifiedAdapter> {

    //描述
    String getDescription();

    //CTA
    String getButtonText();

    String getContentImg();

    //Logo
    String getAdLogo();

    boolean hasVideo();

    //设置为视频方式
    void setVideoOption(final TorchVideoOption option);

    void setBuilder(Activity activity, Builder builder);

    /**
     * Holds the views an adapter binds the ad to. Each bind method stores its argument and returns
     * the same Builder, so calls can be chained. Views that are never bound stay null, so their
     * getters return null. The fields are package-private.
     */
    public static class Builder {

        //RootView
        ITorchRootView rootView;

        //标题
        View titleView;

        //描述
        View descriptionView;

        //来源
        View adSourceView;

        //按钮标题
        View callToActionView;

        //视频
        ITorchMediaView mediaView;

        //Icon
        View iconView;

        //Image
        View imageView;


        /**
         * The root view is set only here; no method replaces it later.
         */
        public Builder(ITorchRootView rootView) {

            this.rootView = rootView;
        }

        /**
         * Each bind replaces any earlier value, and passing null clears it.
         */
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
         * Returns this unchanged, with no checks and no copy, so bind calls made after build still
         * change the same object.
         */
        public Builder build() {

            return this;
        }
    }

    @NonNull
    String getTitle();

    int getImageWidth();

    int getImageHeight();

    @NonNull
    String getAppVersion();

    @NonNull
    String getAppName();

    @NonNull
    String getAppPackageName();

    @NonNull
    String getAppPublisher();

    @NonNull
    String getAppPermissionInfo();

    int getAppStatus();

    @NonNull
    String getAppIconUrl();

    List<String> getImageList();

    void changeDownloadStatus();

    @NonNull
    String getAppPrivacyUrl();

    void onAdClose();

    @NonNull
    JSONObject getAdContent();

    int getShowMode();

    JSONObject getStrategyExt();

    int getTemplateId();
}

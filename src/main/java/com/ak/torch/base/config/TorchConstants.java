/*
 * Groups integer and string constants used across the ad SDK: show types, ad types, shield levels,
 * network types, action types, download states, play orientation, dislike levels and ad sizes. The
 * six integer groups are annotation types with class retention, whose members are implicitly
 * public static final and are read as TorchConstants.ShowType.SHOW_TYPE_LARGE and so on. The last
 * three groups are plain nested classes.
 */
package com.ak.torch.base.config;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TorchConstants {


    /**
     * Show types start at 10, with -1 for unknown, so 0 is not among the values.
     */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    public @interface ShowType {

        int SHOW_TYPE_UNKNOWN = -1;
        //大图
        int SHOW_TYPE_LARGE = 10;
        //小图
        int SHOW_TYPE_SMALL = 11;
        //组图
        int SHOW_TYPE_MULTIPLE = 12;

        //视频
        int SHOW_TYPE_VIDEO = 13;
    }

    /**
     * Ad types skip 2, and 0 stands for not distinguishing the type.
     */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    public @interface AdType {

        //不区分
        int ALL = 0;

        //站内广告
        int SINGLE_INNER = 1;
        //下载类广告
        int SINGLE_DOWNLOAD = 3;
        //多图混合广告
        int MULTIPLE = 4;

        //通栏视频
        int VIDEO = 5;
    }

    /**
     * NONE is 0 and is the initial value of SDKConfig.sAccurateShieldLevel.
     */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    public @interface ShieldLevel {
        int NONE = 0;
        int NORMAL = 1;
        int STRICT = 2;
    }


    /**
     * The numbers do not rank speed: WIFI is 4, between 3G at 3 and 4G at 5, and plain mobile is
     * 1, so compare these for equality, not with greater or less.
     */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    public @interface NetType {

        int NETWORK_STATE_MOBILE = 1;//蜂窝网络
        int NETWORK_STATE_2G = 2;
        int NETWORK_STATE_3G = 3;
        int NETWORK_STATE_WIFI = 4;//WiFi网络
        int NETWORK_STATE_4G = 5;
        int NETWORK_STATE_5G = 6;
    }

    /**
     * Action types run from 0 to 2, with -1 for unknown.
     */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    public @interface ActionType {

        int TYPE_UNKNOWN = -1;

        int TYPE_INNER = 0;

        int TYPE_DOWNLOAD = 1;

        int TYPE_OUTER = 2;

    }

    /**
     * 下载状态
     */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    public @interface DownloadStatus {
        /**
         * Adds STATUS_ERROR at -1; values 0 to 7 match AKDownloadStatus one for one, so codes from
         * either group can be compared directly.
         */
        int STATUS_ERROR = -1;
        // 未启动
        int STATUS_UNFINISH = 0;
        // 下载中
        int STATUS_DOWNLOADING = 1;
        // 暂停
        int STATUS_PAUSE = 2;
        // 下载完成
        int STATUS_FINISH = 3;
        // 下载失败
        int STATUS_FAILED = 4;
        // 取消下载
        int STATUS_CANCEL = 5;
        // 已安装
        int STATUS_APK_INSTALLED = 6;
        // apk有更新
        int STATUS_APK_UPDATE = 7;
    }


    /**
     * Plain nested classes from here on, not annotation types; portrait is 1 and landscape 0.
     */
    public static class PlayOrientation {
        public static final int ORIENTATION_PORTRAIT = 1;//竖屏
        public static final int ORIENTATION_LANDSCAPE = 0;//横屏
    }

    /**
     * Dislike levels run from 1 to 4 with no zero value.
     */
    public static class DisLikeLevel {

        public static final int THIS_AD = 1;
        public static final int INDUSTRY_AD = 2;
        public static final int DOWNLOAD_AD = 3;
        public static final int ANY_AD = 4;
    }


    /**
     * Each size is width and height joined by a lowercase x, so 720x1280 splits into width 720 and
     * height 1280.
     */
    public static class AdSize {
        public static final String SIZE_150X200 = "150x200";
        public static final String SIZE_200X200 = "200x200";

        public static final String SIZE_480X800 = "480x800";

        public static final String SIZE_300X250 = "300x250";
        public static final String SIZE_320X50 = "320x50";
        public static final String SIZE_200X150 = "200x150";
        public static final String SIZE_728X90 = "728x90";
        public static final String SIZE_468X60 = "468x60";
        public static final String SIZE_720X360 = "720x360";
        public static final String SIZE_720X480 = "720x480";
        public static final String SIZE_710X120 = "710x120";
        public static final String SIZE_720X240 = "720x240";
        public static final String SIZE_720X405 = "720x405";


        public static final String SIZE_720X1280 = "720x1280";
        public static final String SIZE_405X720 = "405x720";
        public static final String SIZE_720X1080 = "720x1080";

        public static final String SIZE_1200X627 = "1200x627";


    }

}

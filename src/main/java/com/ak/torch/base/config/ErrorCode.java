/*
 * Integer error codes reported by the ad SDK, grouped by area. The areas are strategy and
 * initialisation failures, universal loading, per-platform load and render failures, rewarded
 * video caching, render input checks and one catch-all unknown code. They are plain constants with
 * no lookup or validation, so codes are compared by value, and nothing here checks that two names
 * hold different numbers.
 */
package com.ak.torch.base.config;

public class ErrorCode {

    //策略请求报错
    public static final int FUN_CLOUD_REQ_FAILURE                                   = 10010000;

    public static final int FUN_NO_INIT                                             = 10004000;//未初始化
    public static final int FUN_REQ_NO_ADSPACE                                      = 11000016;//广告位未填写

    //通用加载
    public static final int FUN_UNIVERSAL_LOADER_REQ                                = 11040001;
    /**
     * The universal loading group runs from 11040001 to 11040011, rising by one per case; 11040012
     * is the next unused value in this run.
     */
    public static final int FUN_UNIVERSAL_LOAD_STRATEGY_FAILURE                     = 11040002;
    public static final int FUN_UNIVERSAL_TORCH_SPACE_NULL_OR_ALL_PLATFORM_CLOSED   = 11040003;
    public static final int FUN_UNIVERSAL_TORCH_PARSE_FAILURE                       = 11040004;
    public static final int FUN_ALL_ADS_DISLIKED                                    = 11040005;
    public static final int FUN_ALL_PLS_DISLIKED                                    = 11040006;
    public static final int FUN_NO_PLATFORM_SUPPORT                                 = 11040007;
    public static final int FUN_UNIVERSAL_NET_REQUEST_FAILURE                       = 11040008;
    public static final int FUN_ALL_ADS_TIME_OUT                                    = 11040009;
    public static final int FUN_CANCEL_PL_REQUEST                                   = 11040010;
    public static final int FUN_PL_INNER_CANCEL_REQUEST                             = 11040011;

    /**
     * Within each platform prefix, splash load failures end in 20 and splash render failures in
     * 21. Examples are 11060020 and 11060021, 11140020 and 11140021, and 11130020 and 11130021;
     * this render code follows the same ending.
     */
    public static final int FUN_AK_SPLASH_RENDER_FAILURE                            = 11010021; //render

    //穿山甲
    public static final int FUN_CSJ_AD_FAILED                                       = 11090000;

    //华为
    public static final int FUN_HUAWEI_AD_INVALID_FAILED                            = 11100010;
    /**
     * Platform codes share a four-digit prefix per platform, such as 1110 here, and the general
     * failure for that platform ends in 0000, as in 11090000, 11130000 and 11050000.
     */
    public static final int FUN_HUAWEI_AD_FAILED                                    = 11100000;
    public static final int FUN_HUAWEI_SPLASH_LOAD_FAILED                           = 11100020;

    //广点通sdk
    public static final int FUN_GDT_AD_FAILURE                                      = 11020006;
    /**
     * FUN_GDT_AD_FAILURE uses prefix 1102, while the splash codes under the same GDT name use
     * 1106.
     */
    public static final int FUN_GDT_SDK_SPLASH_LOAD_FAILURE                         = 11060020;
    public static final int FUN_GDT_SDK_SPLASH_RENDER_FAILURE                       = 11060021;

    //百度sdk
    public static final int FUN_BD_ACTIVITY_NULL                                    = 11140001;
    public static final int FUN_BD_BANNER_LOAD_FAILURE                              = 11140003;
    public static final int FUN_BD_REWARD_CACHED_FAILURE                            = 11140005;
    public static final int FUN_BD_REWARD_LOAD_FAILURE                              = 11140004;
    public static final int FUN_BD_EXPRESS_LOAD_FAILURE                             = 1114080;
    public static final int FUN_BD_EXPRESS_RENDER_FAILURE                           = 1114081;

    public static final int FUN_BD_INTERSTITIAL_LOAD_FAILURE                        = 1114006;
    public static final int FUN_BD_UNIFIED_LOAD_FAILURE                             = 1114007;
    public static final int FUN_BD_SPLASH_LOAD_FAILURE                              = 11140020;
    public static final int FUN_BD_SPLASH_RENDER_FAILURE                            = 11140021;

    public static final int FUN_KS_SPLASH_ACTIVITY_FAILED                           = 11130001;
    public static final int FUN_KS_SPLASH_FAILED                                    = 11130020;
    public static final int FUN_KS_SPLASH_RENDER_FAILED                             = 11130021;
    public static final int FUN_KS_INTERSTITIAL_FAILED                              = 11130030;
    public static final int FUN_KS_AD_FAILED                                        = 11130000;
    // OPPO
    public static final int FUN_OPPO_AD_FAILED                                      = 11050000;

    //视频缓存报错
    public static final int ADS_REWARDVIDEO_DOWNLOAD_FAILED                         = 30030001;
    /**
     * Video cache failures take 30030001 to 30030004 with no gaps, separate from every loading
     * code.
     */
    public static final int ADS_REWARDVIDEO_VIDEO_EMPTY                             = 30030002;
    public static final int ADS_REWARDVIDEO_MD5_ERROR                               = 30030003;
    public static final int ADS_REWARDVIDEO_FILE_MISS                               = 30030004;


    //渲染错误
    public static final int RENDER_SPLASH_INPUT_ACTIIVTY_AND_VIEWGROUP_NULL         = 41000000;


    /**
     * Here the load failure is 11150001 and the general failure 11150010, unlike the other
     * platforms, whose general code ends in 0000.
     */
    public static final int FUN_MINTEGRAL_LOAD_FAILED                               = 11150001;
    public static final int FUN_MINTEGRAL_FAILED                                    = 11150010;

    /**
     * The only code in the 51 range.
     */
    public static final int UNKNOWN_ERROR                                           = 51000000;


}

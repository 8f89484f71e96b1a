/*
 * Server endpoint strings and the strategy interface version; several hosts end with a query key
 * that callers complete by appending a value.
 */
package com.ak.torch.base.config;

public class Api {
    /*生产环境*/
    public static String TORCH_HOST = "https://ads.example/aggregate?type=";
    /**
     * Only this endpoint and the version are final; the other hosts are plain static fields and
     * can be reassigned at runtime.
     */
    public static final String TORCH_CONFIG = "https://rec.ads.example/appkey";
    public static String TORCH_STRATEGY_CONFIG = "https://rec.ads.example/rec/v2";
    public static String TORCH_VIDEO_HOST = "https://ads.example/videotrace?type=";

    /*SCENE*/
    public static String TORCH_SCENE_HOST = "http://ads.example/collect?t=pageInfo";

    //策略接口使用版本号
    public static final int STRATEGY_PVER = 2;

}

/*
 * Integer event type ids for the ad lifecycle, grouped roughly by tens: requests, impressions,
 * clicks, closes, downloads, installs, opens, video playback, landing pages, render results and
 * the strategy and ad request stages. The numbers are ids, not an order: AdRequest is 0 while
 * TorchAdRequest is 2.
 */
package com.ak.torch.base.config;

public interface Event {


    // 策略请求---新接口

    // 请求开始
    int TorchAdRequest = 2;
    // 渲染开始
    int AdRequest = 0;

    // 展示
    int AdImpi = 10;
    int AdImpiSlide = 11;
    int AdOtherImpi = 12;
    // 点击
    int AdClick = 21;
    // 下载
    int APP_DOWNLOAD_BUTTON = 41;
    /**
     * Download events take 41 to 47 with no gaps, and video events take 80 to 85 the same way.
     */
    int APP_DOWNLOAD_START = 42;
    int APP_DOWNLOAD_FINISH = 43;
    int APP_DOWNLOAD_PAUSE = 44;
    int APP_DOWNLOAD_CONTINUE = 45;
    int APP_DOWNLOAD_CANCLE = 46;
    int APP_DOWNLOAD_ERROR = 47;
    // app安装完成
    int AppInstall = 51;
    // app激活
    int AppActive = 61;
    // app打开
    int AppOpen = 65;
    // app深度链接
    int AppDeepLinkTry = 73;
    // 视频
    int VideoImp = 80;
    int VideoStart = 81;
    int VideoPause = 82;
    int VideoContinue = 83;
    int VideoExit = 84;
    int VideoComplete = 85;

    // 关闭
    int AdClose = 31;
    // 广告加载失败
    int ADLOADFAILED = 1;
    // 广告请求取消
    int AD_REQUEST_CANCEL = 3;
    //Event_H5_广告落地页
    int H5LoadBegin = 92;
    int H5LoadSuccess = 93;
    int H5LoadFail = 94;
    // 广告渲染成功
    int AdRenderSuccess = 141;
    // 广告渲染失败
    int AdRenderFailed = 142;
    // 其他广告渲染成功
    int AdOtherRenderSuccess = 143;
    // 其他广告渲染失败
    int AdOtherRenderFailed = 144;
    // 冷启动
    int START_APPLICATION = 151;

    //Event_1 平台请求_
    int STRATEGY_REQUEST_START = 200;
    int STRATEGY_REQUEST_END = 201;

    //Event_3 广告请求_
    int AD_REQUEST_START = 300;
    /**
     * The 3xx codes split into two blocks: 300 to 302 and, separately, 351 to 353.
     */
    int AD_REQUEST_SUCCESS = 301;
    int AD_REQUEST_FAILURE = 302;
    int AD_REQUEST_NON_SUPPORTED = 351;
    int AD_REQUEST_DISLIKE = 352;
    int AD_REQUEST_START_TIME_LESS_THAN_TIME_OUT = 353;

}

package com.ak.torch.base.bean;

/**
 * 显示类型
 */
public interface DisplayType {
    int BANNER = 1;//横幅
    int INTERSTITIAL = 2;//插屏
    int REWARDVIDEO = 3;//激励
    int NATIVE = 4;//原生广告
    int NATIVE_SPLASH = 5;//原生开屏广告
    int RENDER_SPLASH = 6;//渲染开屏广告
    int FLOAT = 7;//浮标广告
    int EXIT = 8;//退屏广告
    int PENDANT = 9;//挂件广告
    int NATIVE_DRAW = 10;//native draw
    int NATIVE_SEMI = 11;//半屏
    int INSTALLED = 12;
    int EXPRESS = 14;
    int UNIFIED = 15;
}

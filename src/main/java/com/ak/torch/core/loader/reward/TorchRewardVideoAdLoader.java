package com.ak.torch.core.loader.reward;

import com.ak.torch.core.services.adplaforms.loader.IAdLoader;

/**
 * <p>激励视频广告AdLoader, 主要负责AkSDK的激励视频广告加载功能。</p>
 */
public interface TorchRewardVideoAdLoader extends IAdLoader {
    /**
     * 设置广告的屏幕方向类型
     *
     * @param orientation 屏幕方向
     */
    void setScreenOrientation(int orientation);
}

package com.ak.torch.core.loader.banner;

import com.ak.torch.core.services.adplaforms.loader.IAdLoader;

/**
 * 横幅广告加载类
 */

public interface TorchBannerAdLoader extends IAdLoader {
    /**
     * 设置横幅广告宽度
     * @param adWidth 横幅宽度px
     */
    void setAdWidth(int adWidth);

    /**
     * 设置横幅刷新时间
     * @param refreshTime 刷新时间 范围在30 - 120
     */
    void setRefreshTime(int refreshTime);
}

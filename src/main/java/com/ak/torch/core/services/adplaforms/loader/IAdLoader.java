/*
 * Contract for loading ads, with test overrides for ad type, size and a count from 1 to 5.
 */
package com.ak.torch.core.services.adplaforms.loader;

import android.support.annotation.IntRange;

/**
 * 广告加载器
 */
public interface IAdLoader {
    void loadAds();

    void setTestAdType(int adType);

    void setTestAdSize(String adSize);

    void setTestAdNum(@IntRange(from = 1, to = 5) int adNum);

    void destroy();
}

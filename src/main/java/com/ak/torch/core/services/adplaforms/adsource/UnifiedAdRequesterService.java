/*
 * Native ad requester whose listener receives a List of IUnifiedAdapter; it adds a setter for
 * video options.
 */
package com.ak.torch.core.services.adplaforms.adsource;

import com.ak.torch.base.bean.TorchVideoOption;
import com.ak.torch.core.services.adplaforms.ad.IUnifiedAdapter;
import com.ak.torch.core.services.adplaforms.base.IAdRequesterAndParams;

import java.util.List;

/**
 * description：原生广告请求service
 */
public interface UnifiedAdRequesterService extends IAdRequesterAndParams<List<IUnifiedAdapter>> {
    /**
     * Takes TorchVideoOption in addition to the ReqInfo passed to init.
     */
    void setVideoOption(TorchVideoOption option);
}

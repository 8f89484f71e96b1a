/*
 * Requester for express ads, whose listener receives a List of IExpressAdapter rather than a
 * single adapter.
 */
package com.ak.torch.core.services.adplaforms.adsource;

import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.core.services.adplaforms.ad.IExpressAdapter;
import com.ak.torch.core.services.adplaforms.base.IAdRequesterAndParams;

import java.util.List;

/**
 * 作用: 数据请求后再进行处理并返回给调用者
 */
public interface ExpressAdRequesterService extends IAdRequesterAndParams<List<IExpressAdapter>> {
    /**
     * Supplies the ad size in addition to the ReqInfo passed to init.
     */
    void setExpressAdSize(ExpressAdSize expressAdSize);
}

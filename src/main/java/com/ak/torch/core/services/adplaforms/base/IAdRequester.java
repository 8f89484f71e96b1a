/*
 * Request lifecycle on top of BaseService: request starts loading, and cancel stops it.
 */
package com.ak.torch.core.services.adplaforms.base;

import com.ak.torch.core.base.BaseService;

/**
 * description：数据请求接口
 *
 */
public interface IAdRequester extends BaseService {

    void request();

    void cancel();
}

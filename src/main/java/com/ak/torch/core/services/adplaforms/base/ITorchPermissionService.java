package com.ak.torch.core.services.adplaforms.base;

import com.ak.torch.core.base.BaseService;

/**
 * description：权限获取接口
 *
 */
public interface ITorchPermissionService extends BaseService {

    /**
     * 是否可以获取oaid
     */
    boolean sdkCanGetOaid();

    /**
     * 获取oaid
     */
    String getDevOaid();
}

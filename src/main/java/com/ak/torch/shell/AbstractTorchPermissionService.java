package com.ak.torch.shell;

import android.support.annotation.NonNull;

import com.ak.torch.core.services.adplaforms.base.ITorchPermissionService;

public abstract class AbstractTorchPermissionService implements ITorchPermissionService {

    @NonNull
    @Override
    public final String getTag() {
        return "torch_permission_settings";
    }

    /**
     * 获取 SDK 是否可以获取 oaid 权限
     *
     * @return 是否可以获取 oaid 权限
     */
    @Override
    public boolean sdkCanGetOaid() {
        return true;
    }

    /**
     * 开发者提供的 oaid，在 sdkCanGetOaid() 返回 false 时使用
     *
     * @return 设备 oaid
     */
    @Override
    public String getDevOaid() {
        return "";
    }
}

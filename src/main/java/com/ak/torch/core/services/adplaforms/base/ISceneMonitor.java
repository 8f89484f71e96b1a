/*
 * Scene monitoring: init registers the listener for scene updates, and getSceneIds returns the ids
 * as a JSONArray.
 */
package com.ak.torch.core.services.adplaforms.base;

import com.ak.torch.core.services.adplaforms.listener.TorchMonitorListener;

import org.json.JSONArray;

/**
 * 描述：场景监控
 */
public interface ISceneMonitor {

    /**
     * 初始化配置
     */
    void init(TorchMonitorListener monitorListener);

    JSONArray getSceneIds();
}

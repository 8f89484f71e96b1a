/*
 * Receives scene updates as ISceneBean records; it is the listener type that ISceneMonitor.init
 * accepts.
 */
package com.ak.torch.core.services.adplaforms.listener;

import com.ak.torch.core.services.adplaforms.base.ISceneBean;

/**
 * description：场景通知回调
 *
 */
public interface TorchMonitorListener {

    void upData(ISceneBean scene);
}

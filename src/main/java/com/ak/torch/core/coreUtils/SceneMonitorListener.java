/*
 * Forwards each scene report from an ad platform to the mark-point service, doing nothing when
 * that service is not registered.
 */
package com.ak.torch.core.coreUtils;

import com.ak.torch.core.manager.AkSystem;
import com.ak.torch.core.services.adplaforms.base.ISceneBean;
import com.ak.torch.core.services.adplaforms.listener.TorchMonitorListener;
import com.ak.torch.core.services.markpoint.MarkPointService;

/**
 * 页面场景上报
 */
public class SceneMonitorListener implements TorchMonitorListener {

    @Override
    public void upData(ISceneBean scene) {
        // Looked up on every call, so a service registered later is picked up.
        MarkPointService service = AkSystem.getMarkPointService();
        if (service != null) {
            // the mark posts itself when built
            service.upLoadSceneInfo(scene);
        }
    }
}

/*
 * Service entry point for tracking marks, found through its AJService annotation and tag
 * "mark_point". Each createMark overload forwards its arguments to the matching TrackingMarkPoint
 * constructor and returns the unsent mark. upLoadSceneInfo differs: that constructor posts at
 * once, so the mark it returns has already been sent.
 */
package com.ak.torch.report;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.TkBean;
import com.ak.torch.core.services.adplaforms.base.ISceneBean;
import com.ak.torch.core.services.markpoint.MarkPoint;
import com.ak.torch.core.services.markpoint.MarkPointService;
import com.ak.torch.crash.CrashHandler;
import com.lucan.ajtools.annotations.AJService;

import org.json.JSONArray;

@AJService
public final class MarkPointServiceImpl implements MarkPointService {

    @Override
    public final MarkPoint createMark(String torchSpaceId, String adSpaceId, String appKey, int platformId, String reqId, int eventType, int displayType, JSONArray testIdsJson) {
        return new TrackingMarkPoint(torchSpaceId, adSpaceId, appKey, platformId, reqId, eventType, displayType, testIdsJson);
    }

    @Override
    public final MarkPoint createMark(TkBean tkBean, int eventType) {
        return new TrackingMarkPoint(tkBean, eventType);
    }

    @Override
    public final MarkPoint createMark(String torchSpaceId, int eventType, int displayType, JSONArray testIdsJson, int ecpm) {
        return new TrackingMarkPoint(torchSpaceId, eventType, displayType, testIdsJson, ecpm);
    }

    @Override
    public final MarkPoint createMark(int eventType) {
        return new TrackingMarkPoint(eventType);
    }

    @Override
    public final MarkPoint upLoadSceneInfo(ISceneBean sceneBean) {
        return new TrackingMarkPoint(sceneBean);
    }

    @Override
    public final void injectCrashHandler() {
        // The new CrashHandler is not kept; any effect comes from its own constructor.
        new CrashHandler();
    }

    @Override
    public final void injectLogCollector() {
        // Registers the periodic crash-log upload task with AkTaskService.
        DeviceCollectTask.register();
    }

    @NonNull
    @Override
    public final String getTag() {
        return "mark_point";
    }
}

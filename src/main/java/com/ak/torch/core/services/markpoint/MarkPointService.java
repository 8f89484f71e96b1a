/*
 * Service that creates tracking events. The createMark overloads range from a bare event code up
 * to full space, platform, request and test-id details, and each returns a MarkPoint to fill and
 * send. It also installs a crash handler and a log collector and uploads scene info.
 */
package com.ak.torch.core.services.markpoint;

import com.ak.torch.base.bean.TkBean;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.core.services.adplaforms.base.ISceneBean;

import org.json.JSONArray;

public interface MarkPointService extends BaseService {


    void injectCrashHandler();


    MarkPoint createMark(@EventTypeCode int eventCode);

    /*
     * 创建一条新的打点事件
     * */
    MarkPoint createMark(TkBean tkBean, int eventType);

    /*
     * 创建一条新的打点事件
     * */
    MarkPoint createMark(String torchSpaceId, String adSpaceId, String appKey, int platformId,
                         String reqId, int eventType, int displayType, JSONArray testIdsJson);

    /*
     * 创建错误上报信息
     * */
    MarkPoint createMark(String torchSpaceId, int eventType, int displayType, JSONArray testIdsJson, int ecpm);

    MarkPoint upLoadSceneInfo(ISceneBean sceneBean);

    void injectLogCollector();

}

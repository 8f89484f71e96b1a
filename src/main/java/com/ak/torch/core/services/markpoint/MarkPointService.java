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
    MarkPoint createMark(TkBean tkBean, int parseErrCode);

    /*
     * 创建一条新的打点事件
     * */
    MarkPoint createMark(String appId, String torchAdId, String templateId, int adType,
                         String fun, int parseErrCode, int adHouse, JSONArray jsonArray);

    /*
     * 创建错误上报信息
     * */
    MarkPoint createMark(String appId, int adType, int errCode, JSONArray jsonArray, int adHouse);

    MarkPoint upLoadSceneInfo(ISceneBean sceneBean);

    void injectLogCollector();

}

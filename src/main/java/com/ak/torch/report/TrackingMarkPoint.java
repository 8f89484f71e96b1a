/*
 * Builds one tracking event as a DeviceInfo parameter object and posts its string form. Each
 * constructor fills device fields through fillFields, then adds keys for its case. The add methods
 * append more keys and return this for chaining. send then adds scene ids, fields from the TkBean
 * and a time value according to eventType, chooses the host, writes a debug summary, and posts to
 * the host with eventType appended. The fields params, eventType and tkBean carry the state from
 * construction to send. The scene constructor posts immediately and does not wait for send.
 */
package com.ak.torch.report;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.config.Api;
import com.ak.torch.base.config.Event;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.util.AkJSONUtil;
import com.ak.torch.base.util.AkStringUtil;
import com.ak.torch.base.util.AkTimeUtils;
import com.ak.torch.base.util.TorchIdUtil;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.core.manager.AkSystem;
import com.ak.torch.core.services.adplaforms.base.ISceneBean;
import com.ak.torch.core.services.adplaforms.base.ISceneMonitor;
import com.ak.torch.core.services.markpoint.MarkPoint;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 埋点实现
 */
public final class TrackingMarkPoint implements MarkPoint {
    /**
     * Payload for the event. It stays null when the TkBean constructor receives null, and send
     * treats that as "do not report".
     */
    private DeviceInfo params;
    /**
     * Chooses the extra fields, the host and the URL suffix in send. It stays 0 for scene uploads
     * and for marks built from a null bean.
     */
    private int eventType;
    /**
     * Set only by the TkBean constructor; send reads adid and the per-event ad fields from it.
     */
    private TkBean tkBean;

    /**
     * 简单埋点(减少埋点参数)
     *
     * @param eventType 事件类型
     */
    public TrackingMarkPoint(int eventType) {
        this.eventType = eventType;
        params = new DeviceInfo();
        // type is put inside the same try as fillFields, so a JSONException from fillFields leaves
        // the event without a type key.
        try {
            params.fillFields();
            // 事件类型
            AkJSONUtil.safePut(params, "type", eventType); //事件类型
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 完整填充埋点参数
     *
     * @param agspaceid    聚合广告位id
     * @param adspaceId    广告位id
     * @param appkey       广告位appkey
     * @param plId         平台id
     * @param reqId        请求id
     * @param eventType    事件类型
     * @param displayType  展示方式
     * @param test_id_json json形式testid
     */
    public TrackingMarkPoint(String agspaceid, String adspaceId, String appkey, int plId, String reqId, int eventType, int displayType, JSONArray test_id_json) {
        this.eventType = eventType;
        params = new DeviceInfo();
        try {
            // ecpm is fixed at 0 here, so zjs is 0 unless changed later. Any Throwable is only
            // logged, so a bad input gives a partly filled mark, not an exception.
            fillParams(agspaceid, adspaceId, appkey, plId, reqId, eventType, displayType, test_id_json, 0);
        } catch (Throwable e) {
            AkLogUtils.debug(e);
        }
    }

    /**
     * 请求时使用单条tk
     *
     * @param tkBean    tk信息
     * @param eventType 事件类型
     */
    public TrackingMarkPoint(TkBean tkBean, int eventType) {
        // With a null bean, params stays null and eventType stays 0, so send does nothing.
        if (tkBean == null) {
            return;
        }
        this.tkBean = tkBean;
        this.eventType = eventType;
        params = new DeviceInfo();
        try {
            // Display type, test ids and ecpm come from the bean, not from separate arguments.
            fillParams(this.tkBean.getTorchSpaceId(), this.tkBean.getAdSpaceId(), this.tkBean.getAppKey(),
                    this.tkBean.getPlatformId(), this.tkBean.getReqId(), eventType, tkBean.getDisplayType(),
                    tkBean.getTestIdArry(), this.tkBean.getEcpm());
        } catch (Throwable e) {
            AkLogUtils.debug(e);
        }
    }

    /**
     * 填充平台信息（广告点信息）
     * @param agspaceid    聚合广告位id
     * @param eventType    事件类型
     * @param displayType  展示方式
     * @param test_id_json json形式testid
     * @param ecpm         zjs
     */
    public TrackingMarkPoint(String agspaceid, int eventType, int displayType, JSONArray test_id_json, int ecpm) {
        this.eventType = eventType;
        params = new DeviceInfo();
        try {
            // The five-argument fillParams writes no adspaceid, adappkey, plid or reqid, so those
            // appear as empty strings in the send log.
            fillParams(agspaceid, eventType, displayType, test_id_json, ecpm);
        } catch (Throwable e) {
            AkLogUtils.debug(e);
        }
    }

    /**
     * 场景上传
     *
     * @param sceneBean 场景信息
     */
    public TrackingMarkPoint(ISceneBean sceneBean) {
        // Scene fields are written on top of device fields. A failure skips the remaining puts,
        // but the upload below still runs with whatever was written.
        try {
            params = new DeviceInfo();
            params.fillFields();
            // 场景信息
            AkJSONUtil.safePut(params, "sceneid", sceneBean.getSceneId());
            AkJSONUtil.safePut(params, "parentid", sceneBean.getParentSceneId());
            AkJSONUtil.safePut(params, "scenename", sceneBean.getSceneName());
            AkJSONUtil.safePut(params, "starttime", sceneBean.getStartTime());
            AkJSONUtil.safePut(params, "endtime", sceneBean.getEndTime());
            AkJSONUtil.safePut(params, "scenelevel", sceneBean.getLevel());
            AkJSONUtil.safePut(params, "scenetype", sceneBean.getType());
        } catch (Throwable e) {
            AkLogUtils.debug(e);
        }
        // 发送上传信息
        TrackingUploader.postTracking(Api.TORCH_SCENE_HOST, params.toString(), "scene_up", new RequestFailureListener());
    }


    /**
     * 埋点信息填充
     *
     * @param agspaceid    聚合广告位id
     * @param eventType    事件类型
     * @param displayType  展示方式
     * @param test_id_json json形式testid
     * @param ecpm         zjs
     * @return 填充后的参数
     */
    private DeviceInfo fillParams(String agspaceid, int eventType, int displayType, JSONArray test_id_json, int ecpm) {
        // Unlike the nine-argument overload, a fillFields failure is ignored here and the event
        // keys below are still written.
        try {
            params.fillFields();
        } catch (JSONException ignored) {
        }
        AkJSONUtil.safePut(params, "agspaceid", agspaceid);
        AkJSONUtil.safePut(params, "agappkey", SDKConfig.APPKEY);
        AkJSONUtil.safePut(params, "type", eventType); //事件类型
        AkJSONUtil.safePut(params, "displaytype", displayType); // 展示方式
        AkJSONUtil.safePut(params, "testIdpro", test_id_json); //testid
        AkJSONUtil.safePut(params, "zjs", ecpm); //zjs
        return params;
    }


    /**
     * 填充参数
     *
     * @param agspaceid    聚合广告位id
     * @param adspaceId    广告位id
     * @param appkey       广告位appkey
     * @param plId         平台id
     * @param reqId        请求id
     * @param eventType    事件类型
     * @param displayType  展示方式
     * @param test_id_json json形式testid
     * @param ecpm         zjs
     * @return 填充后的参数
     */
    private DeviceInfo fillParams(String agspaceid, String adspaceId, String appkey, int plId, String reqId, int eventType, int displayType, JSONArray test_id_json, int ecpm) {
        // Everything is in one try, so if fillFields throws, none of the event keys below are
        // written.
        try {
            params.fillFields();
            AkJSONUtil.safePut(params, "adspaceid", adspaceId);
            AkJSONUtil.safePut(params, "agappkey", SDKConfig.APPKEY);
            // TextUtils.isEmpty covers both null and "", and either one triggers the fallback id
            // derived from adspaceId.
            if (TextUtils.isEmpty(agspaceid)) {
                AkJSONUtil.safePut(params, "agspaceid", TorchIdUtil.getTorchKeyWithPrefix(adspaceId)); // 用广告位id生成的id
            } else {
                AkJSONUtil.safePut(params, "agspaceid", agspaceid); //agspaceid
            }
            // A missing appkey falls back to the SDK app key without its prefix, so adappkey is
            // written in both branches.
            if (TextUtils.isEmpty(appkey)) {
                AkJSONUtil.safePut(params, "adappkey", TorchIdUtil.getTorchKeyWithoutPrefix(SDKConfig.APPKEY));
            } else {
                AkJSONUtil.safePut(params, "adappkey", appkey);
            }
            AkJSONUtil.safePut(params, "plid", plId); //平台id
            AkJSONUtil.safePut(params, "reqid", reqId); //reqid
            AkJSONUtil.safePut(params, "type", eventType); //事件类型
            AkJSONUtil.safePut(params, "displaytype", displayType); // 展示方式


            AkJSONUtil.safePut(params, "testIdpro", test_id_json); //testid
            AkJSONUtil.safePut(params, "zjs", ecpm); //zjs
        } catch (Throwable e) {
            AkLogUtils.debug(e);
        }
        return params;
    }

    /**
     * Each argument is optional: a null one only leaves out its keys. The view size is read at the
     * moment of the call.
     */
    @Override
    public MarkPoint addClick(View view2Click, Point downPoint, Point upPoint) {
        if (view2Click != null) {
            AkJSONUtil.safePut(params, "touchablex", view2Click.getWidth()); // 触摸区域宽
            AkJSONUtil.safePut(params, "touchabley", view2Click.getHeight());    //触摸区域高
        }
        if (downPoint != null) {
            AkJSONUtil.safePut(params, "downx", downPoint.x); //点击按下X坐标
            AkJSONUtil.safePut(params, "downy", downPoint.y); //点击按下Y坐标
        }
        if (upPoint != null) {
            AkJSONUtil.safePut(params, "upx", upPoint.x);//点击抬起X坐标
            AkJSONUtil.safePut(params, "upy", upPoint.y);//点击抬起Y坐标
        }
        return this;
    }


    @Override
    public MarkPoint addRequestEvent(int reqtype, int poolSize, int adlistSize, int status, int errcode, String errmsg, long reqTime, String loadId) {

        // reqnum takes poolSize and resnum takes adlistSize.
        AkJSONUtil.safePut(params, "reqtype", reqtype); //请求类型
        AkJSONUtil.safePut(params, "reqnum", poolSize);
        AkJSONUtil.safePut(params, "resnum", adlistSize);
        AkJSONUtil.safePut(params, "status", status); //状态, 1时附带错误信息
        // errcode and errmsg are written only for status 1. Any other status drops them even when
        // they are supplied.
        if (status == 1) {
            AkJSONUtil.safePut(params, "errcode", errcode); //错误码
            AkJSONUtil.safePut(params, "errmsg", AkStringUtil.replace(errmsg));   //错误描述信息
        }
        // reqTime is stored as a string, while addTimeStamp stores its value as a long.
        AkJSONUtil.safePut(params, "reqtime", String.valueOf(reqTime));   //请求时间
        AkJSONUtil.safePut(params, "loadid", loadId);
        return this;
    }

    @Override
    public MarkPoint addTorchRequestEvent(int strategy_type, long strategy_cost, int status, int errcode, String errmsg, long costTime) {
        AkJSONUtil.safePut(params, "strategy_type", strategy_type);
        AkJSONUtil.safePut(params, "strategy_cost", strategy_cost);
        // Same rule as addRequestEvent: error details are kept only when status is 1.
        AkJSONUtil.safePut(params, "status", status); //状态, 1时附带错误信息
        if (status == 1) {
            AkJSONUtil.safePut(params, "errcode", errcode); //错误码
            AkJSONUtil.safePut(params, "errmsg", AkStringUtil.replace(errmsg));   //错误描述信息
        }
        AkJSONUtil.safePut(params, "costtime", costTime);
        return this;
    }

    @Override
    public MarkPoint addDislikeLevel(int dislike_level) {
        AkJSONUtil.safePut(params, "dislikelevel", dislike_level);
        return this;
    }

    @Override
    public MarkPoint addInstalled(int state) {
        AkJSONUtil.safePut(params, "pkg_status", state);
        return this;
    }

    @Override
    public MarkPoint addErrorMsg(int errcode, String errmsg) {
        // Writes errcode and errmsg whatever the status, unlike the two request methods, which
        // gate them on status 1.
        AkJSONUtil.safePut(params, "errcode", errcode); //错误码
        AkJSONUtil.safePut(params, "errmsg", AkStringUtil.replace(errmsg));    //错误描述信息
        return this;
    }

    @Override
    public MarkPoint addTimeStamp(long timestamp) {
        AkJSONUtil.safePut(params, "timestamp", timestamp);
        return this;
    }

    @Override
    public void send() {
        if (params == null) {
            return; // 无tk信息的埋点不上报
        }
        // Default host. Only the five video playback events, and only when a TkBean is present,
        // switch it before the URL is built.
        String api = Api.TORCH_HOST;
        // 向DeviceInfo中添加 事件相关的参数信息, 与TKBean无关
        BaseService sceneMonitor = AkSystem.getService("scene_monitor");
        if (sceneMonitor != null) {
            switch (eventType) {
                case Event.AdRequest:
                case Event.ADLOADFAILED:
                case Event.TorchAdRequest:
                case Event.AD_REQUEST_CANCEL:
                case Event.AdImpi:
                case Event.AdImpiSlide:
                case Event.AdOtherImpi:
                case Event.AdClick:
                case Event.AdClose:
                case Event.VideoImp:
                case Event.VideoStart:
                case Event.VideoPause:
                case Event.VideoContinue:
                case Event.VideoExit:
                case Event.VideoComplete:
                case Event.AdOtherRenderSuccess:
                case Event.AdOtherRenderFailed: {
                    AkJSONUtil.safePut(params, "sceneids", ((ISceneMonitor) sceneMonitor).getSceneIds());
                }
            }
        }

        // 向DeviceInfo中添加 与TKBean相关的参数信息
        if (tkBean != null) {
            // adid is written for every event type whenever a bean is present.
            AkJSONUtil.safePut(params, "adid", tkBean.getAdId()); // 广告id
            // 按照事件进行解析填充
            switch (eventType) {
                // Impression events add content, index, click type and two durations. For example,
                // startReqTime 1000, reqSuccessTime 1350 and a current time of 2000 give
                // reqcosttime 350 and discosttime 650.
                case Event.AdImpi:
                case Event.AdOtherImpi: // 多个参数填充
                    // 广告素材内容
                    AkJSONUtil.safePut(params, "adres", tkBean.getAdContent());
                    // 广告index
                    AkJSONUtil.safePut(params, "index", tkBean.getIndex());
                    // 点击类型
                    AkJSONUtil.safePut(params, "clktype", tkBean.getActionType());
                    // 请求耗时
                    AkJSONUtil.safePut(params, "reqcosttime", tkBean.getReqSuccessTime() - tkBean.getStartReqTime());
                    // 展示耗时
                    AkJSONUtil.safePut(params, "discosttime", AkTimeUtils.getCurrentTimeMillis() - tkBean.getReqSuccessTime());
                    break;
                case Event.AdImpiSlide:
                case Event.AdClick:
                    // 点击类型
                    AkJSONUtil.safePut(params, "clktype", tkBean.getActionType());
                    break;
                // (以下只填充基础信息)
                case Event.APP_DOWNLOAD_BUTTON:
                case Event.APP_DOWNLOAD_START:
                case Event.APP_DOWNLOAD_FINISH:
                case Event.APP_DOWNLOAD_PAUSE:
                case Event.APP_DOWNLOAD_CONTINUE:
                case Event.APP_DOWNLOAD_CANCLE:
                case Event.APP_DOWNLOAD_ERROR:
                case Event.AppInstall:
                case Event.AppActive:
                case Event.AppOpen:
                    break;
                // Only these five events move to the video host. VideoImp and any event without a
                // TkBean stay on TORCH_HOST.
                case Event.VideoStart:
                case Event.VideoPause:
                case Event.VideoContinue:
                case Event.VideoExit:
                case Event.VideoComplete:
                    api = Api.TORCH_VIDEO_HOST;
                    break;
            }
        }
        switch (eventType) {
            // The time is written before the log below reads the "time" key, so the strategy log
            // shows the same value that is posted.
            case Event.STRATEGY_REQUEST_START:
            case Event.STRATEGY_REQUEST_END:
                AkJSONUtil.safePut(params, "time", System.currentTimeMillis()); // 追加响应时间
                break;
            default:
                break;
        }

        // The summary reads values after all the puts above, so it matches what will be posted.
        // Missing keys print as empty strings.
        DeviceInfo params = this.params;
        ReviewLogger instance = ReviewLogger.InstanceHolder.instance;
        String appname = params.optString("appname", "");
        String apppkg = params.optString("apppkg", "");
        String appv = params.optString("appv", "");
        // Joins the two versions with a dot: "3.1" and "2" give "3.1.2", and when both are missing
        // the result is ".".
        String sdkv = params.optString("sdkv", "") + "." + params.optString("sdkcorev", "");
        String agAppKey = params.optString("agappkey", "");
        String agSpaceId = params.optString("agspaceid", "");
        String adAppKey = params.optString("adappkey", "");
        String adSpaceId = params.optString("adspaceid", "");
        String plid = params.optString("plid", "");
        String displaytype = params.optString("displaytype", "");
        String errcode = params.optString("errcode", "");
        String errmsg = params.optString("errmsg", "");
        String reqId = params.optString("reqid", "");
        String time = params.optString("time", "");
        int  strategy_type = params.optInt("strategy_type");

        // Debug logging only; the branch taken never changes the payload. H5 load events and
        // unlisted types log nothing.
        switch (eventType) {
            case Event.AdRequest:
            case Event.ADLOADFAILED:
            case Event.TorchAdRequest:
            case Event.AD_REQUEST_CANCEL:
                AkLogUtils.debug("ReviewTrackingLog ：" +
                        "reqId: " + reqId + ": event ：" + eventType +
                        "；appname:" + appname +
                        "；apppkg：" + apppkg +
                        "；appv：" + appv +
                        "；sdkVersion：" + sdkv +
                        "；agappkey：" + agAppKey +
                        "；agspaceid：" + agSpaceId +
                        "；adappkey：" + adAppKey +
                        "；adspaceid：" + adSpaceId +
                        "；plid：" + plid +
                        "；displaytype：" + displaytype +
                        "；errcode：" + errcode +
                        "；errmsg：" + errmsg);
                break;

            case Event.AdImpi:
            case Event.AdImpiSlide:
            case Event.AdOtherImpi:
                AkLogUtils.debug("ReviewTrackingLog ：" +
                        "reqId :" + reqId + "; event ：" + eventType + "；plId:" + plid + "；adspaceid：" + adSpaceId + "；displaytype：" + displaytype);
                break;

            case Event.AdClick:
            case Event.AdClose:
                AkLogUtils.debug("ReviewTrackingLog ：" +
                        "reqId :" + reqId + "event ：" + eventType + "；plId:" + plid + "；adspaceid：" + adSpaceId + "；displaytype：" + displaytype);
                break;

            case Event.APP_DOWNLOAD_BUTTON:
            case Event.APP_DOWNLOAD_START:
            case Event.APP_DOWNLOAD_FINISH:
            case Event.APP_DOWNLOAD_PAUSE:
            case Event.APP_DOWNLOAD_CONTINUE:
            case Event.APP_DOWNLOAD_CANCLE:
            case Event.APP_DOWNLOAD_ERROR:
            case Event.AppInstall:
            case Event.AppActive:
            case Event.AppOpen:
            case Event.AppDeepLinkTry:
                AkLogUtils.debug("ReviewTrackingLog ：" +
                        "event ：" + eventType + "；plId:" + plid + "；adspaceid：" + adSpaceId + "；displaytype：" + displaytype);
                break;

            case Event.STRATEGY_REQUEST_START:
            case Event.STRATEGY_REQUEST_END: {
                AkLogUtils.debug("ReviewTrackingLog ：" +
                        "reqId:" + reqId + "; event ：" + eventType + "；plId:" + plid + "；adspaceid：" + adSpaceId + "；displaytype：" + displaytype + " ; stratey_type: "+strategy_type + ";time: " + time );
            }
            break;

            case Event.VideoImp:
            case Event.VideoStart:
            case Event.VideoPause:
            case Event.VideoContinue:
            case Event.VideoExit:
            case Event.VideoComplete:
            case Event.AdOtherRenderSuccess:
            case Event.AdOtherRenderFailed:
                AkLogUtils.debug("ReviewTrackingLog ：" +
                        "event ：" + eventType + "；plId:" + plid + "；adspaceid：" + adSpaceId + "；displaytype：" + displaytype);
                break;
            case Event.H5LoadBegin:
            case Event.H5LoadSuccess:
            case Event.H5LoadFail:
                break;
            default:
                break;
        }


        // The URL is the host followed by eventType in decimal, and the worker name follows the
        // same pattern. For example, event 5 gives host + "5" and "torch_5". Each call to send
        // posts again.
        TrackingUploader.postTracking(api + eventType, this.params.toString(), "torch_" + eventType, new RequestFailureListener());
    }


}

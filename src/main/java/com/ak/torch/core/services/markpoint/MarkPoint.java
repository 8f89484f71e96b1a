package com.ak.torch.core.services.markpoint;

import android.graphics.Point;
import android.view.View;

public interface MarkPoint {

    /*
     * 添加点击
     * */
    MarkPoint addClick(View view, Point downPoint, Point upPoint);

    /*
     * 添加请求逻辑事件
     *
     * eventCode:事件code
     * sourceServerId:广告源id
     * requestCount:请求数量 可空
     * adId:广告id 可空
     * duration:耗时 可空
     * errMsg:错误信息 可空
     * */
    MarkPoint addRequestEvent(
            @EventTypeCode int eventCode,
            int sourceServerId,
            int adHouse,
            int adType,
            int requestCount,
            String adId,
            long duration,
            String errMsg
    );

    /*
     * 添加请求逻辑事件
     *
     * eventCode:事件code
     * duration:耗时
     * */
    MarkPoint addTorchRequestEvent(
            @EventTypeCode int eventCode,
            long sourceId,
            int adType,
            int requestCount,
            String torchId,
            long duration);

    /*
     * 添加不喜欢级别
     * */
    MarkPoint addDislikeLevel(int level);

    /*
     * 添加时间戳 毫秒
     * */
    MarkPoint addTimeStamp(long timeStamp);

    MarkPoint addInstalled(int installed);

    /*
     * 添加异常信息
     * */
    MarkPoint addErrorMsg(int adId, String errMsg);

    /*
     * 发送打点事件
     * */
    void send();

}

/*
 * Fluent builder for a tracking event. Each add method attaches one kind of detail (click
 * coordinates, request outcome and timing, dislike level, timestamp, install state or error) and
 * returns the builder so calls can chain. send dispatches the assembled event.
 */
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
     * reqType:请求类型
     * poolSize:请求数量
     * adListSize:返回数量
     * status:状态, 1时附带错误信息
     * errCode, errMsg:错误码, 错误信息
     * reqTime:耗时
     * loadId:加载器id
     * */
    MarkPoint addRequestEvent(
            int reqType,
            int poolSize,
            int adListSize,
            int status,
            int errCode,
            String errMsg,
            long reqTime,
            String loadId
    );

    /*
     * 添加请求逻辑事件
     *
     * strategyType:策略类型
     * costTime:耗时
     * */
    MarkPoint addTorchRequestEvent(
            int strategyType,
            long strategyCost,
            int status,
            int errCode,
            String errMsg,
            long costTime);

    /*
     * 添加不喜欢级别
     * */
    MarkPoint addDislikeLevel(int level);

    /*
     * 添加时间戳 毫秒
     * */
    MarkPoint addTimeStamp(long timeStamp);

    /**
     * Records install state as an int; this interface does not fix which values are allowed.
     */
    MarkPoint addInstalled(int installed);

    /*
     * 添加异常信息
     * */
    MarkPoint addErrorMsg(int errCode, String errMsg);

    /*
     * 发送打点事件
     * */
    void send();

}

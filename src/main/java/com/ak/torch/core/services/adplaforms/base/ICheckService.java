/*
 * Diagnostic hooks for checking integration: after init with a Context, the check_ methods report
 * on SDK setup, request results, ad events and strategy configuration, keyed by ad space id and
 * source.
 */
package com.ak.torch.core.services.adplaforms.base;

import android.content.Context;

import com.ak.torch.base.bean.Strategy;

public interface ICheckService {

    /**
     * 获得服务,接管初始化
     */
    void init(Context context);

    /**
     * 检测对接状况
     */
    void check_SdkInit();

    /**
     * 检测数据返回状况
     */
    void check_Request(String adSpaceId, String adSourceName, int adSourceId, boolean request, int type);

    /**
     * 检测广告事件
     */
    void check_AdEvent(String adSpaceId, String adSourceName, int adSourceId, String desc);

    /**
     * 策略配置情况
     */
    void check_Strategy(String adSpaceId, Strategy strategy, int type);

}

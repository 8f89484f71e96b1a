/*
 * Common view of a loaded ad from any source. It exposes the ad's identity (source id, name, key,
 * icon and space ids), its tracking bean, the raw source object and ECPM. It accepts download,
 * event and video listeners, all typed by LISTENER.
 */
package com.ak.torch.core.services.adplaforms.base;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.config.TorchConstants;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreVideoListener;

/**
 * 广告适配器基础接口
 */
public interface IBaseAdAdapter<LISTENER> {

    /**
     * 广告的动作类型
     */
    @TorchConstants.ActionType
    int getActionType();

    @NonNull
    TkBean getTkBean();

    int getAdSourceId();

    @NonNull
    String getAdSourceName();

    @NonNull
    String getKey();

    @NonNull
    String getAdSourceIcon();

    /**
     * The ad source's own space id, kept apart from the Torch space id below.
     */
    @NonNull
    String getAdSourceSpaceId();

    @NonNull
    String getTorchAdSpaceId();

    Object getAdSourceData();

    /**
     * 获取竞价广告源返回的ECPM=广告源的最终成交价
     */
    int getECPM();

    /**
     * @param downloadListener 下载回调
     */
    void setDownloadListener(TorchCoreDownloadListener<LISTENER> downloadListener);

    /**
     * @param listener 事件回调
     */
    void setEventListener(TorchCoreEventListener<LISTENER> listener);

    /**
     * 视频回调
     */
    void setVideoListener(TorchCoreVideoListener<LISTENER> listener);

}

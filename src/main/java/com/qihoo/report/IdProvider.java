package com.qihoo.report;

import android.content.Context;

/**
 * 设备ID获取接口
 */
public interface IdProvider {

    /**
     * 获取设备ID
     * @param context
     * @return 设备id
     */
    String getDeviceId(Context context);

    /**
     * 获取指定类型的设备ID
     * @param context
     * @param deviceIdType 设备ID类型
     * @return 设备id
     */
    String getDeviceIdFor(Context context,String deviceIdType);
}

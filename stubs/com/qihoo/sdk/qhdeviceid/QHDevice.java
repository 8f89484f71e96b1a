// Stand-in for the device-id SDK (QHDevice): ids read from the device through the app's own helpers.
package com.qihoo.sdk.qhdeviceid;

import android.content.Context;

import com.qihoo.mysdk.report.session.Md5Util;
import com.qihoo360.ld.sdk.util.DeviceIds;

public final class QHDevice {

    public static final class DataType {
        public static final int IMEI = 1;
        public static final int M2 = 2;
        public static final int AndroidID = 3;
        public static final int SerialNo = 4;
    }

    /** The id of the given type, or null for a type this stand-in does not know. */
    public static String getDeviceId(Context context, int type) {
        switch (type) {
            case DataType.IMEI:
                return DeviceIds.getDeviceId(context);
            case DataType.M2:
                return Md5Util.getMD5(DeviceIds.getDeviceId(context) + DeviceIds.getAndroidId(context) + DeviceIds.getSerialNumber());
            case DataType.AndroidID:
                return DeviceIds.getAndroidId(context);
            case DataType.SerialNo:
                return DeviceIds.getSerialNumber();
            default:
                return null;
        }
    }
}

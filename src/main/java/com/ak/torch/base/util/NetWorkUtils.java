/*
 * Reports whether the active network is connected and maps it to a TorchConstants.NetType code:
 * Wi-Fi, a mobile generation from 2G to 5G chosen by telephony subtype, a generic mobile code for
 * unlisted subtypes, or 0 when offline or on another transport. Both public methods go through
 * getActiveNetworkInfo, which turns any lookup failure into null.
 */
package com.ak.torch.base.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ak.torch.base.config.TorchConstants;
import com.ak.torch.base.context.ApplicationHelper;

public class NetWorkUtils {

    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @TorchConstants.NetType
    public static int getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            // 0 means no usable network; it is also returned below for connected transports other
            // than Wi-Fi and mobile, such as Ethernet.
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TorchConstants.NetType.NETWORK_STATE_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        // The subtype is read only for mobile connections, which is why Wi-Fi and other transports
        // return first; e.g. a connection reporting NETWORK_TYPE_HSPAP is counted as 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TorchConstants.NetType.NETWORK_STATE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return TorchConstants.NetType.NETWORK_STATE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return TorchConstants.NetType.NETWORK_STATE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return TorchConstants.NetType.NETWORK_STATE_5G;
            // Subtypes not listed, including unknown ones, still count as mobile data rather than
            // offline.
            default:
                return TorchConstants.NetType.NETWORK_STATE_MOBILE;
        }
    }

    private static NetworkInfo getActiveNetworkInfo() {
        try {
            ConnectivityManager cm = ApplicationHelper.getSystemConnectivityManager();
            return cm.getActiveNetworkInfo();
        } catch (Exception e) {
            // Any exception, such as a missing service or a missing network-state permission, is
            // treated as no network.
            return null;
        }
    }
}

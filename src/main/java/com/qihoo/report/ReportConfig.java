package com.qihoo.report;

import android.content.Context;

import com.qihoo.mysdk.report.abtest.AbTestListener;

/** The host's switches for the stats SDK: plain static settings. */
public final class ReportConfig {
    public static String appKey;
    public static boolean reportDisabled;
    public static boolean uploadDisabled;
    public static boolean integrateMode;
    public static boolean manualMode;
    public static boolean safeMode;
    public static boolean beta;
    public static boolean abTestEnabled;
    public static boolean adMonitorEnabled;
    public static boolean advEventEnabled;
    public static boolean googleAdIdEnabled;
    public static AbTestListener abTestListener;
    /** The host's network setting; a WifiNetwork marks Wi-Fi */
    public static Object networkType;
    /** Bits: 2 = go on sending after a failed package, 4 = no file locks */
    public static int flags;
    /** 1: ad service with device-id callbacks; otherwise the legacy one */
    public static int advServiceType = 1;
    public static String oaidAction = "com.qihoo.report.action.OAID";
    /** Prefix of the A/B test provider's authority; the app key follows it */
    public static String providerAuthority = "com.qihoo.mysdk.abtest.";

    public static boolean isReportDisabled(Context context) {
        return reportDisabled;
    }

    public static boolean isUploadDisabled(Context context) {
        return uploadDisabled;
    }

    public static boolean isIntegrateMode(Context context) {
        return integrateMode;
    }

    public static boolean isManualMode(Context context) {
        return manualMode;
    }

    public static boolean isSafeMode(Context context) {
        return safeMode;
    }

    public static boolean isBeta(Context context) {
        return beta;
    }

    public static boolean isAbTestEnabled() {
        return abTestEnabled;
    }

    public static boolean isAdMonitorEnabled() {
        return adMonitorEnabled;
    }

    public static boolean isAdvEventEnabled() {
        return advEventEnabled;
    }

    public static boolean isGoogleAdIdEnabled() {
        return googleAdIdEnabled;
    }

    public static AbTestListener getAbTestListener() {
        return abTestListener;
    }

    public static Object getNetworkType() {
        return networkType;
    }

    public static boolean checkFlag(int bit) {
        return (flags & (1 << bit)) != 0;
    }

    public static int getAdvServiceType() {
        return advServiceType;
    }

    public static String getOaidAction() {
        return oaidAction;
    }

    public static String getProviderAuthority() {
        return providerAuthority;
    }
}

package com.qihoo.mysdk.report.session;

/** Marks the host's network setting as Wi-Fi (ReportConfig.getNetworkType). */
public final class WifiNetwork {
}

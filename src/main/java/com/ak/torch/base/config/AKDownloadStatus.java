/*
 * Integer codes for the download lifecycle, from not started through downloading, paused,
 * finished, failed and cancelled to installed or update available; TorchConstants.DownloadStatus
 * repeats values 0 to 7 and adds -1.
 */
package com.ak.torch.base.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface AKDownloadStatus {
    /**
     * Kept only in source and declares no members, so it is dropped at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface StateDef {
    }

    // 未启动
    int STATUS_UNFINISH = 0;
    // 下载中
    int STATUS_DOWNLOADING = 1;
    // 暂停
    int STATUS_PAUSE = 2;
    // 下载完成
    int STATUS_FINISH = 3;
    // 下载失败
    int STATUS_FAILED = 4;
    // 取消下载
    int STATUS_CANCEL = 5;
    // 已安装
    int STATUS_APK_INSTALLED = 6;
    // apk有更新
    int STATUS_APK_UPDATE = 7;
}

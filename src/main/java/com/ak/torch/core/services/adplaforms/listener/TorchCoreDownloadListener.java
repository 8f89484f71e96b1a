package com.ak.torch.core.services.adplaforms.listener;

/**
 * 下载回调
 */
public interface TorchCoreDownloadListener<T> {

    /**
     * 开始下载
     */
    void onDownloadStart(T t);

    /**
     * 暂停下载
     */
    void onDownloadPaused(T t, int progress);

    /**
     * 下载失败
     */
    void onDownloadFailed(T t, int torchCode, String msg);

    /**
     * 下载完成
     */
    void onDownloadCompleted(T t);

    /**
     * 安装完成
     */
    void onInstallCompleted(T t, String s);

    /**
     * 继续下载
     */
    void onDownloadContinued(T t, int progress);

    /**
     * 下载进度
     */
    void onDownloadProgress(T t, int progress);

    /**
     * 取消下载
     */
    void onDownloadCanceled(T t);
}

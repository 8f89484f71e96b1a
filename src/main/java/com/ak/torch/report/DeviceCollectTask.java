/*
 * Scheduled task that uploads stored crash logs. Each run checks for a network connection and asks
 * ConfCache whether an upload is allowed. If so, it records the upload time, lists the ".cl" files
 * in the crash log directory, sends each file's text through CrashReporter and deletes the file.
 * register hands a new instance to AkTaskService; the constructor is private, so register is the
 * only way to create one.
 */
package com.ak.torch.report;

import com.ak.torch.base.config.ConfCache;
import com.ak.torch.base.config.SDKPath;
import com.ak.torch.base.io.AkFileUtils;
import com.ak.torch.base.task.AkTaskService;
import com.ak.torch.base.task.SingleProcessInvokeTask;
import com.ak.torch.base.util.NetWorkUtils;
import com.lucan.ajtools.annotations.AJDebug;

import java.io.File;
import java.io.IOException;

/**
 * 崩溃日志上报任务
 */
public final class DeviceCollectTask extends SingleProcessInvokeTask {
    @AJDebug
    private DeviceCollectTask() {
        super("device_collector", 1000L * 60 * 60);

        mCount = Integer.MAX_VALUE;
        setIntervalTime(1000L * 60 * 60); //1小时
        setDelayTime(1000L * 30); // 延迟30s
    }

    public static void register(){
        // Each call registers a separate new task instance.
        AkTaskService.getInstance().register(new DeviceCollectTask());
    }

    @Override
    protected final void singleRun() {
        // 有网络且距上次上报已超过上报间隔才执行崩溃日志上报
        if (NetWorkUtils.isNetworkConnected() && ConfCache.isCanUpload()) {
            // The time is updated before the scan, so the interval restarts even when no log files
            // are found.
            ConfCache.updateLastUploadTime();

            // 查找日志文件
            File dir = new File(SDKPath.getCrashLogDir());
            // listFiles returns null when the directory is missing or cannot be read, which is why
            // the check below tests for null as well as zero length.
            File[] files = dir.listFiles(new CrashLogFilter(this));

            if (files != null && files.length > 0) {
                // 依次处理崩溃日志
                for (File crashFile : files) {
                    // An IOException skips both the send and the delete for that file, so the file
                    // stays for a later run while the loop moves on.
                    try {
                        String crash = AkFileUtils.readStringFromFile(crashFile);
                        // 发送异常上报
                        new CrashReporter(crash).send();
                        // 删除此次日志文件
                        AkFileUtils.delete(crashFile);
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    @Override
    protected final String getDir() {
        return SDKPath.getSingleProcessDir();
    }
}

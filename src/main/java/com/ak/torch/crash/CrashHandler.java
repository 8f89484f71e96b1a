/*
 * Installs itself as the default uncaught-exception handler on construction, writes each crash's
 * stack trace to a file named by the current millisecond time with a ".cl" suffix in the crash log
 * directory, then hands the crash to the previously installed handler.
 */
package com.ak.torch.crash;

import android.util.Log;

import com.ak.torch.base.config.SDKPath;
import com.ak.torch.base.io.AkFileUtils;

import java.io.File;

/**
 * 崩溃捕获：写入崩溃日志目录 (.cl)，再交给原有的处理器
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler mPrevious;

    public CrashHandler() {
        mPrevious = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Any failure while writing is swallowed so the previous handler below still runs.
        try {
            File file = new File(SDKPath.getCrashLogDir() + System.currentTimeMillis() + ".cl");
            AkFileUtils.writeStringToFile(file, Log.getStackTraceString(e), false);
        } catch (Throwable ignore) {
        }
        if (mPrevious != null) {
            mPrevious.uncaughtException(t, e);
        }
    }
}

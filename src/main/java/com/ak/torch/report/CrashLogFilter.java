/*
 * Accepts only file names ending in ".cl" (case-sensitive); DeviceCollectTask uses it to list
 * crash logs.
 */
package com.ak.torch.report;

import java.io.File;
import java.io.FilenameFilter;

final class CrashLogFilter implements FilenameFilter {
    private DeviceCollectTask owner;

    CrashLogFilter(DeviceCollectTask task) {
        this.owner = task;
    }

    @Override
    public final boolean accept(File dir, String filename) {
        return filename.endsWith(".cl");
    }
}

/*
 * Helpers that kill a child Process by its parsed pid, list running processes or service packages
 * through ActivityManager, and look up a process name by pid.
 */
package com.ak.torch.base.io;

import android.app.ActivityManager;
import android.os.Build;

import com.ak.torch.base.context.ApplicationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 进程使用
 */
public class AkProcessUtils {
    /**
     * Nothing happens when no pid could be parsed. destroy is tried only when killProcess throws.
     */
    public static void kill(Process process) {
        int idOfProcess = getProcessId(process);
        if (idOfProcess != 0) {
            try {
                android.os.Process.killProcess(idOfProcess);
            } catch (Exception e) {
                try {
                    process.destroy();
                } catch (Exception e1) {
                }
            }
        }

    }

    /**
     * Takes the text between the first "=" and the first "]" of toString, so "Process[pid=1234]"
     * yields 1234. Any parse failure gives 0.
     */
    public static int getProcessId(Process process) {
        final String toString = process.toString();
        try {
            return Integer.parseInt(toString.substring(toString.indexOf("=") + 1, toString.indexOf("]")));
        } catch (Exception e) {
            return 0;
        }
    }

    public static List<String> getRunningServices() {
        ActivityManager activityManager = ApplicationHelper.getSystemActivityManager();

        List<String> processList = new ArrayList<String>();
        // Asks for up to 9999 services and keeps each package name once, in first-seen order.
        List<ActivityManager.RunningServiceInfo> servicesList = activityManager.getRunningServices(9999);
        for (ActivityManager.RunningServiceInfo serviceInfo : servicesList) {
            if (!processList.contains(serviceInfo.service.getPackageName())) {
                processList.add(serviceInfo.service.getPackageName());
            }
        }

        return processList;
    }

    public static List<String> getProcessInfo() {
        // When checkOsVersion(M) holds, the result holds service package names instead of process
        // names.
        if (ApplicationHelper.checkOsVersion(Build.VERSION_CODES.M)) {
            return getRunningServices();
        }

        ActivityManager activityManager = ApplicationHelper.getSystemActivityManager();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();

        List<String> processList = new ArrayList<String>();
        // When the system returns no list, the result is an empty list rather than null.
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {
                processList.add(process.processName);
            }
        }
        return processList;
    }

    /**
     * Returns null when the process list is unavailable or no entry has this pid.
     */
    public static String getProcessName(int pid) {
        final ActivityManager activityManager = ApplicationHelper.getSystemActivityManager();
        final List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
        if (procList == null) {
            return null;
        }

        for (final ActivityManager.RunningAppProcessInfo process : procList) {
            if (process.pid == pid) {
                return process.processName;
            }
        }

        return null;
    }
}

/*
 * Builds the SDK's paths under Context.getFilesDir and reads, writes and renames small UTF-8 text
 * files there. getDataDir creates its directory on each call, so callers can write into the
 * returned path at once.
 */
package com.qihoo.mysdk.report.session;

import android.content.Context;

import com.qihoo360.ld.sdk.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** Paths and small files of the SDK under the app's files directory. */
public final class PathUtils {

    public static String getBaseDir(Context context) {
        // Ends with the separator, so names can be appended directly.
        return context.getFilesDir().getPath() + File.separator;
    }

    public static String getDataDir(Context context) {
        // GlobalConfig.persistenceDir is appended to the base path.
        String dir = getBaseDir(context) + GlobalConfig.persistenceDir;
        ensureDir(dir);
        return dir;
    }

    public static void ensureDir(String path) {
        IoUtils.ensureDirectory(path);
    }

    /** The file's text, or "" when it is absent or unreadable. */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // A read error takes the catch and gives the same "" as a missing file, so callers
            // cannot tell the two apart.
            return ReportUtil.readStream(in, "UTF-8");
        } catch (Throwable e) {
            return "";
        } finally {
            ReportUtil.closeQuietly(in);
        }
    }

    public static void writeFile(String path, String text) throws Exception {
        // The false flag opens for overwrite, so each write replaces the whole file. A failure to
        // open propagates to the caller.
        FileOutputStream out = new FileOutputStream(path, false);
        try {
            out.write(ReportUtil.toBytes(text));
        } finally {
            ReportUtil.closeQuietly(out);
        }
    }

    public static boolean renameFile(String from, String to) {
        File file = new File(from);
        // False when the source is missing or renameTo reports failure.
        return file.exists() && file.renameTo(new File(to));
    }
}

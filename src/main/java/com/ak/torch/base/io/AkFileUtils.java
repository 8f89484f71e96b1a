/*
 * Static helpers that create, delete, copy, rename, read and write files, plus an MD5 check and a
 * size formatter. Create helpers make the parent directory first. Write helpers build on them, and
 * renaming falls back to copying. Most helpers report failure by returning false; the text readers
 * and writers may throw IOException.
 */
package com.ak.torch.base.io;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ak.torch.base.encrypt.AkMD5Utils;
import com.ak.torch.base.log.AkLogUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * [File]文件工具类，注意所有文件操作定义与IO而非SD卡相关
 */
public final class AkFileUtils {

    /**
     * Returns false when the parent directory cannot be made, or when the file exists and
     * delIfExists is false. An existing file is deleted and created again empty.
     */
    public static boolean createNewFile(@NonNull File file, boolean delIfExists) throws IOException {
        if (createFolderIfNecessary(file.getParentFile())) {
            if (!isFileExist(file)) {
                return file.createNewFile();
            } else if (delIfExists) {
                file.delete();
                return file.createNewFile();
            }
        }
        return false;
    }

    /**
     * 创建父目录，如果文件不存在则创建文件
     */
    public static boolean createFileIfNecessary(File file) throws IOException {
        // Returns true when the path is already a regular file. Returns false when the path is a
        // directory, or when the parent is missing after trying to make it.
        if (file == null) {
            return false;
        } else {
            createFolderIfNecessary(file.getParentFile());
            if (!isFolderExist(file.getParentFile())) {
                return false;
            } else if ((file.exists() && file.isFile()) || file.createNewFile()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * True when the path already is a directory or mkdirs succeeds. An existing regular file at
     * the path makes mkdirs fail.
     */
    public static boolean createFolderIfNecessary(File file) {
        return file != null && (file.exists() && file.isDirectory() || file.mkdirs());
    }

    /**
     * 删除文件
     * @return resultAll
     */
    public static boolean delete(File file) {
        // Deletes depth-first, because a directory can only be deleted once it is empty. Returns
        // true only if every single delete succeeded. A null file gives true; a missing file gives
        // false.
        boolean resultAll = true;

        if (file != null) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File childfile : files) {
                        resultAll &= delete(childfile);
                    }
                }
            }

            resultAll &= file.delete();
        }

        return resultAll;
    }

    /**
     * Empties the directory but keeps it. Child results are ignored, so true only means the
     * directory existed.
     */
    public static boolean deleteFiles(String deletePath) {
        try {
            File fileDir = new File(deletePath);
            if (fileDir.exists() && fileDir.isDirectory()) {
                for (File childFile : fileDir.listFiles()) {
                    delete(childFile);
                }
                return true;
            }
        } catch (Throwable e) {
            AkLogUtils.dev(e);
        }

        return false;
    }

    /**
     * 删除除mark文件外的文件
     * @param deletePath deletePath
     * @return true 文件夹存在
     */
    public static boolean deleteFilesWithoutMark(String deletePath, String mark) {
        try {
            File fileDir = new File(deletePath);
            if (fileDir.exists() && fileDir.isDirectory()) {
                for (File childFile : fileDir.listFiles()) {
                    // Only direct children named exactly mark are kept. A kept child directory
                    // keeps everything inside it.
                    if (!childFile.getName().equals(mark))
                        delete(childFile);
                }
                return true;
            }
        } catch (Throwable e) {
            AkLogUtils.dev(e);
        }

        return false;
    }

    public static boolean isFileExist(File file) {
        return file != null && file.exists() && file.isFile();
    }

    public static boolean isFolderExist(File file) {
        return file != null && file.exists() && file.isDirectory();
    }

    /**
     * @param checkParentDir 重命名后是否检测目标文件存在
     */
    public static boolean fileRenameTo(File fromFile, File toFile, boolean checkParentDir) {
        if (!isFileExist(fromFile))
            return false;

        // Returns false when the target's parent is neither a directory nor creatable.
        if (!(isFolderExist(toFile.getParentFile()) || createFolderIfNecessary(toFile.getParentFile())))
            return false;

        // The target is removed first, because copyOrMoveFile refuses an existing destination.
        delete(toFile);

        // With checkParentDir true, a rename counts only if the target then exists as a file.
        // Otherwise the source is copied and left in place.
        return (fromFile.renameTo(toFile) && (!checkParentDir || isFileExist(toFile)))
                || copyOrMoveFile(fromFile, toFile, false);
    }

    public static boolean copyOrMoveFile(File srcFile, File destFile, boolean isMove) {
        if (!isFileExist(srcFile))
            return false;

        // An existing destination is never overwritten.
        if (isFileExist(destFile)) {
            return false;
        }

        try {
            createFolderIfNecessary(destFile.getParentFile());
            // writeFileFromIS closes this input stream itself.
            if (writeFileFromIS(destFile, new FileInputStream(srcFile), false)) {
                // When moving, the source is deleted only after the copy succeeded.
                return !isMove || delete(srcFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Copies in 1 KB chunks, appending or overwriting. After the null check, both streams are
     * closed on every return path.
     */
    public static boolean writeFileFromIS(File file, InputStream is, boolean append) {
        if (file == null || is == null) return false;
        if (!createOrExistsFile(file)) {
            // The caller's stream is closed on this early return as well.
            AkRecyleUtils.close(is);
            return false;
        }
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file, append));
            byte data[] = new byte[1024];
            int len;
            while ((len = is.read(data)) != -1) {
                os.write(data, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            AkRecyleUtils.close(is, os);
        }
    }

    /**
     * False when the path exists as a directory. Missing parents are created before the file.
     */
    public static boolean createOrExistsFile(File file) {
        if (file == null) return false;
        if (file.exists()) return file.isFile();
        if (!createOrExistsDir(file.getParentFile())) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean createOrExistsDir(File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * 按行读取全部内容
     * @throws IOException
     */
    public static ArrayList<String> readLineFromFile(File file) throws IOException {
        // Lines are returned without their terminators, decoded by FileReader's default charset.
        ArrayList<String> lines = new ArrayList<>();
        FileReader fileReader = new FileReader(file);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            lines.add(line);
        }

        AkRecyleUtils.close(fileReader);
        return lines;
    }

    /**
     * 按行写入（覆盖原文件）
     * @throws IOException
     */
    public static boolean writeLinesToFile(File file, List<String> writedata) throws IOException {
        // Ends every line with "\r\n", so ["a","b"] is written as "a\r\nb\r\n". A null or empty
        // list writes nothing, returns false and leaves the file as it was.
        if (writedata != null && writedata.size() != 0) {
            StringBuilder write = new StringBuilder();
            int i = 0;
            while (i < writedata.size()) {
                write.append(writedata.get(i));
                write.append("\r\n");
                ++i;
            }

            return writeStringToFile(file, write.toString());
        } else {
            return false;
        }
    }

    public static String readStringFromFile(File file) throws IOException {
        // A missing file reads as an empty string rather than throwing.
        if (!file.exists()) {
            return "";
        } else {
            StringBuffer readdata = new StringBuffer();
            char[] charbuf = new char[1024];
            FileReader fileReader = new FileReader(file);

            int readcount;
            while ((readcount = fileReader.read(charbuf)) != -1) {
                readdata.append(charbuf, 0, readcount);
            }

            AkRecyleUtils.close(fileReader);
            return readdata.toString();
        }
    }

    public static boolean writeStringToFile(File file, String writedata)
            throws IOException {
       return writeStringToFile(file, writedata, false);
    }

    public static boolean writeStringToFile(File file, String writedata, boolean append)
            throws IOException {
        // In overwrite mode the old file is deleted, then recreated through createFileIfNecessary.
        if (file.exists() && !append) {
            file.delete();
        }

        if (!createFileIfNecessary(file)) {
            return false;
        } else {
            FileWriter fw = new FileWriter(file, append);
            try {
                fw.write(writedata);
                fw.flush();
            } finally {
                AkRecyleUtils.close(fw);
            }
            return true;
        }
    }

    /**
     * 进行md5比较
     * @param file file
     * @param md5String md5String
     * @return true md5String为空或与文件md5一致；文件不存在时抛出异常
     */
    public static boolean isMD5Passed(File file, String md5String) throws IOException, NoSuchAlgorithmException {
        // The file must exist even when md5String is empty, because this check comes first.
        if (!isFileExist(file))
            throw new RuntimeException("md5 file is not exist");

        if (TextUtils.isEmpty(md5String))
            return true;

        String fileMd5 = AkMD5Utils.getFileMD5String(file);

        // Case-insensitive, so upper- and lower-case hex digests both match.
        return !TextUtils.isEmpty(fileMd5) && fileMd5.equalsIgnoreCase(md5String);
    }

    /**
     * Uses 1024-based units and the pattern "#.00", which always shows two decimals. Example: 1536
     * becomes "1.50KB" and 512 becomes "512.00B". Zero is special-cased as "0B".
     */
    public static String FormetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0)
            fileSizeString = "0B";
        else if (fileS < 1024)
            fileSizeString = df.format((double) fileS) + "B";
        else if (fileS < 1048576)
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        else if (fileS < 1073741824)
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        else
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";

        return fileSizeString;
    }
}

/*
 * Stores key/value pairs as one JSON object in an AES-encrypted file in the app's internal files
 * directory. A put reads and decrypts the whole file, parses it, sets the key, re-encrypts the
 * text and writes it to a temp file that is renamed over the cache file. A get reads and parses
 * the whole file again, so no values are held in memory. A read treats a missing, oversized,
 * undecryptable or unparsable file as empty, and deletes the file when it is oversized or cannot
 * be decrypted. A put is a read followed by a write, with no lock of its own between them.
 */
package com.qihoo360.ld.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONObject;

public final class JsonFileCache {

    private static final String LD_CACHE_FILE = "ld_cache_file";
    private static final String LD_CACHE_ENCRPT_KEY = "";
    /**
     * 100 * 1024 = 102400 bytes; readContent deletes a larger file and treats it as empty.
     */
    private final static int FILE_MAX_SIZE = 100 * 1024; // 文件最大 100 k

    /**
     * Returns true only when the temp file was written and renamed. Because readContent returns
     * empty text for a damaged file, a put over a corrupt cache leaves a file holding only this
     * key; a null value removes the key from the JSON object.
     */
    public static boolean putValue(Context context, final String key, final Object value) {
        try {
            Logger.logDebug("save key to file   key is %s, value is %s", key, value);
            final String cacheFContent = readContent(context);

            JSONObject jsonObject;
            if (TextUtils.isEmpty(cacheFContent)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(cacheFContent);
            }
            jsonObject.put(key, value);
            return writeContent(context, jsonObject.toString());
        } catch (final Throwable e) {
            Logger.logErrorThrowable("put", e);
            return false;
        }
    }

    /**
     * Returns null when the file is missing or empty, the key is absent, or any error occurs.
     * Non-string values come back as text, e.g. a stored 5 is returned as "5".
     */
    public static String getString(Context context, final String key) {
        try {// 内容不是合法json时返回null
            String cacheFContent = readContent(context);
            if (TextUtils.isEmpty(cacheFContent)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(cacheFContent);
            String result = null;
            if (jsonObject.has(key)) {
                result = jsonObject.getString(key);
            }

            Logger.logDebug("get key to file   key is %s, value is %s", key, result);
            return result;
        } catch (final Throwable e) {
            return null;
        }
    }

    /**
     * Returns 0 when the file or key is missing or on error, so a stored 0 cannot be told apart
     * from an absent key; a numeric string such as "42" is accepted as 42.
     */
    public static long getLong(Context context, final String key) {
        try {
            String cacheFContent = readContent(context);
            if (TextUtils.isEmpty(cacheFContent)) {
                return 0;
            }
            JSONObject jsonObject = new JSONObject(cacheFContent);
            long result = 0;
            if (jsonObject.has(key)) {
                result = jsonObject.getLong(key);
            }

            Logger.logDebug("get key to file   key is %s, value is %d", key, result);
            return result;
        } catch (final Throwable e) {
            return 0;
        }
    }

    /**
     * 从本地文件读取
     */
    private static String readContent(Context context) {
        File file = new File(getCacheDirPath(context), LD_CACHE_FILE);
        if (!file.exists()) {
            return "";
        }

        if (file.length() > FILE_MAX_SIZE) {
            Logger.logDebug("超出大小限制:大小是: " + file.length());
            file.delete();
            return "";
        }

        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            fis = new FileInputStream(file);

            bos = new ByteArrayOutputStream();

            int len;

            byte[] buf = new byte[1024];
            // read returns -1 at end of file, which ends the loop.
            while ((len = fis.read(buf)) > 0) {
                bos.write(buf, 0, len);
            }
            bos.flush();
            // 解密
            return AesCipher.decrypt(LD_CACHE_ENCRPT_KEY, bos.toByteArray());
        } catch (Throwable e) {
            Logger.logErrorThrowable("getContent", e);
            // The whole file is a single ciphertext, so a file that cannot be read or decrypted is
            // deleted and the next put starts from an empty object.
            file.delete();
        } finally {
            IoUtils.closeQuietly(fis, bos);
        }
        return "";
    }

    /**
     * 写进本地文件
     */
    private static boolean writeContent(Context context, String content) {
        // 允许空值
        if (content == null) {
            content = "";
        }
        OutputStream os = null;
        boolean result = false;
        String folderDirPath = getCacheDirPath(context);
        final String tag = LD_CACHE_FILE;
        try {
            // The encrypted text goes to a separate _temp file and is then renamed over the cache
            // file, so a failed write leaves the previous cache file untouched.
            File file = new File(folderDirPath, tag + "_temp");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                Logger.logDebug("开始创建文件" + tag);
                try {
                    file.createNewFile();
                    Logger.logDebug("" + tag + "" + tag);
                } catch (IOException e) {
                    Logger.logErrorThrowable("createNewFile", e);
                }
            }

            byte[] bytes = AesCipher.encrypt(LD_CACHE_ENCRPT_KEY, content);

            os = new FileOutputStream(file, false);
            os.write(bytes);
            os.flush();
            // renameTo replaces an existing cache file on Android's filesystem; the output stream
            // is closed afterwards in the finally block.
            result = file.renameTo(new File(folderDirPath, LD_CACHE_FILE));
            if (!result) {
                Logger.logError("file " + file.getAbsolutePath() + " rename is " + result);
            }
            return result;
        } catch (Throwable e) {
            Logger.logErrorThrowable("setContent", e);
            return result;
        } finally {
            IoUtils.closeQuietly(os);
        }
    }

    /**
     * 获取内部路径
     */
    private static String getCacheDirPath(Context context) {
        // Rebuilt on every call from getFilesDir; the result of ensureDirectory is ignored.
        String localSettingDirPath = context.getFilesDir().getPath() + File.separator + "";
        IoUtils.ensureDirectory(localSettingDirPath);
        return localSettingDirPath;
    }
}

package com.ak.torch.base.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ak.torch.base.log.AkLogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理
 *
 */
public class AkStringUtil {

    // Character_filter
    private static final Pattern CHARACTER_PATTERN = Pattern.compile("\\s*|\t|\r|\n");

    /**
     * filename filter 过滤特殊字符
     */
    private static final Pattern FILE_PATTERN = Pattern.compile("[\\s\\\\/:*?\"<>|]");

    /**
     * 文件名过滤特殊字符
     *
     * @param filename 文件名
     * @return 过滤后的文件名
     */
    public static String filenameFilter(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }

        return FILE_PATTERN.matcher(filename).replaceAll("_");
    }

    /**
     * 替换字符串中空白字符
     *
     * @param str str
     * @return result
     */
    public static String replace(String str) {
        String dest = "";
        if (str != null) {
            Matcher m = CHARACTER_PATTERN.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * 字符串长度检测
     *
     * @param str    str
     * @param maxLen maxLen
     * @return result
     */
    public static String lengthFilter(String str, int maxLen) {
        String filterString = replace(str);
        if (!filterString.isEmpty()) {
            int strLength;
            try {
                strLength = filterString.getBytes("UTF-8").length;
            } catch (UnsupportedEncodingException e) {
                return "";
            }
            //按 UTF-8 字节数计算长度
            if (strLength <= maxLen) {
                return filterString;
            }
        }
        return "";
    }

    /**
     * Decodes repeatedly until decoding no longer changes the result
     *
     * @param clickId clickId
     * @return dst url
     */
    public static String urlDecode(@NonNull String clickId) {
        try {
            String result = URLDecoder.decode(clickId, "UTF-8");
            String result2 = URLDecoder.decode(result, "UTF-8");
            if (result.equals(result2)) {
                return result;
            }
            return urlDecode(result2);
        } catch (Throwable ex) {
            AkLogUtils.dev("urlDecode failed " + ex.getMessage());
            return clickId;
        }
    }
}

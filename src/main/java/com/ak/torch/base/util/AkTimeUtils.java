/*
 * Formats the current time, optionally shifted by whole days, and converts milliseconds to whole
 * seconds.
 */
package com.ak.torch.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间处理
 */
public class AkTimeUtils {

    /**
     * @param format format
     * @return The current time format
     */
    public static String getCurrentTimeFormat(String format) {
        // An offset of 0 days formats the present moment.
        return getTimeFormat(format, 0);
    }

    public static String getTimeFormat(String format, int offsetDays) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
            Date date = new Date();
            /**
             * currentTimeMillis	以毫秒为单位的当前时间。
             */
            date.setTime(System.currentTimeMillis() + offsetDays * 24L * 3600 * 1000);
            return simpleDateFormat.format(date);
        } catch (Throwable thr) {
            // An invalid pattern makes SimpleDateFormat throw, and "" is returned.
            return "";
        }
    }


    /**
     * 毫秒转换秒
     *
     * @param millisecond millisecond
     * @return 转换秒
     */
    public static int getSecondFromMillisecond(int millisecond) {
        int second;
        if (millisecond > 0) {
            // The cast truncates: 1500 ms gives 1.5, which becomes 1 second; zero and negative
            // values give 0.
            second = (int)(new Float(millisecond)/1000);
        } else {
            second = 0;
        }
        return second;
    }

    /**
     * @return 当前时间(当发生异常时,返回系统纪元/Epoch的时间)
     */
    public static long getCurrentTimeMillis() {
        long currentMillisecond = System.currentTimeMillis();
        // A clock at or before the epoch yields 0 instead of a negative value.
        if (currentMillisecond > 0) {
            return currentMillisecond;
        }
        return 0;
    }
}

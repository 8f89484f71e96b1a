package com.ak.torch.base.util;

import android.util.DisplayMetrics;

import com.ak.torch.base.context.ApplicationHelper;

/**
 * 屏幕相关信息
 *
 */
public class AkScreenUtil {

    /**
     * The device pixel
     *
     * @return The device pixel
     */
    public static String getDevicePixel() {
        DisplayMetrics dm = ApplicationHelper.getAppContext().getResources().getDisplayMetrics();
        if (dm.widthPixels < dm.heightPixels) {
            return String.valueOf(dm.widthPixels) + "x" + String.valueOf(dm.heightPixels);
        } else {
            return String.valueOf(dm.heightPixels) + "x" + String.valueOf(dm.widthPixels);
        }
    }

    /**
     * The device scale per inch
     *
     * @return The device scale per inch
     */
    public static int getDeviceScaleDpi() {
        return ApplicationHelper.getAppContext().getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * The device density; for a density of 1.5 it is derived from the screen width divided by 360
     */
    public static double getDeviceRealDensity() {
        float density = ApplicationHelper.getAppContext().getResources().getDisplayMetrics().density;
        return density == 1.5 ? getWidth() / 360.0F : density;
    }


    /**
     * The device density
     *
     * @return The device density
     */
    public static double getDeviceDensity() {
        return ApplicationHelper.getAppContext().getResources().getDisplayMetrics().density;
    }

    /**
     * @return The width of the device
     */
    public static int getWidth() {
        DisplayMetrics dm = ApplicationHelper.getAppContext().getResources().getDisplayMetrics();
        if (dm.widthPixels > dm.heightPixels) {
            return dm.heightPixels;
        } else {
            return dm.widthPixels;
        }
    }

    /**
     * @return The height of the device
     */
    public static int getHeight() {
        DisplayMetrics dm = ApplicationHelper.getAppContext().getResources().getDisplayMetrics();
        if (dm.widthPixels > dm.heightPixels) {
            return dm.widthPixels;
        } else {
            return dm.heightPixels;
        }
    }

    /**
     * @return The screen orientation
     */
    public static int getOrientation() {
        return ApplicationHelper.getAppContext().getResources().getConfiguration().orientation;
    }

    @Override
    public String toString() {
        return "\ngetDevicePixel:" + getDevicePixel()
                + "\ngetDeviceDensity:" + getDeviceDensity()
                + "\ngetDeviceScaleDpi:" + getDeviceScaleDpi()
                + "\ngetHeight:" + getHeight()
                + "\ngetWidth:" + getWidth()
                + "\ngetOrientation:" + getOrientation();
    }
}

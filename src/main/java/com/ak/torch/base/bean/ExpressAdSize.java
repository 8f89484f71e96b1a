/*
 * Holds an ad size in dp and converts it to pixels through AkViewUtils.dp2px, treating a height
 * equal to AUTO_HEIGHT (0) as a flag that both height getters return unchanged.
 */
package com.ak.torch.base.bean;

import com.ak.torch.base.util.AkViewUtils;

/**
 * 模板广告的大小
 *
 * @Description : 单位是dp
 */
public class ExpressAdSize {
    public static final int AUTO_HEIGHT = 0;//高度自适应

    private int width;
    private int height;

    /**
     * @param width dp
     */
    public ExpressAdSize(int width, int heightDp) {
        this.width = width;
        this.height = heightDp;
    }

    /**
     * Only height has the AUTO_HEIGHT case; width is always converted.
     */
    public int getHeightPx() {
        if (this.height == AUTO_HEIGHT) {
            return AUTO_HEIGHT;
        } else {
            return AkViewUtils.dp2px(this.height);
        }
    }

    public int getWidthPx() {
        return AkViewUtils.dp2px(this.width);
    }

    public int getHeightDp() {
        if (this.height == AUTO_HEIGHT) {
            return AUTO_HEIGHT;
        } else {
            return this.height;
        }
    }

    public int getWidthDp() {
        return this.width;
    }
}

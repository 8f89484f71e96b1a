/*
 * Mutable holder of a test ad's type, count and size string; the type setter carries the
 * TorchConstants.AdType annotation, while the count and size are stored without checks.
 */
package com.ak.torch.base.bean;

import com.ak.torch.base.config.TorchConstants;

/**
 * 测试广告信息
 */
public class TestAdInfo {
    private int testAdType;
    private int testAdNum;
    private String testAdSize;

    public int getTestAdNum() {
        return testAdNum;
    }

    public void setTestAdNum(int testAdNum) {
        this.testAdNum = testAdNum;
    }

    public int getTestAdType() {
        return testAdType;
    }

    public void setTestAdType(@TorchConstants.AdType int testAdType) {
        this.testAdType = testAdType;
    }

    public String getTestAdSize() {
        return testAdSize;
    }

    public void setTestAdSize(String testAdSize) {
        this.testAdSize = testAdSize;
    }

}

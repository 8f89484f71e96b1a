/*
 * Fluent holder of a title, a description string and a container view group for a splash request;
 * each setter stores its value without checks and returns this so calls can be chained.
 */
package com.ak.torch.base.bean;

import android.view.ViewGroup;

/**
 * 请求渲染信息
 */
public class SplashReqOption {
    private String mTitle;
    private String mDecs;
    private ViewGroup mAdContainer;

    public String getTitle() {
        return mTitle;
    }

    public SplashReqOption setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public String getDecs() {
        return mDecs;
    }

    public SplashReqOption setDecs(String decs) {
        this.mDecs = decs;
        return this;
    }

    public ViewGroup getViewGroup() {
        return mAdContainer;
    }

    public SplashReqOption setViewGroup(ViewGroup adContainer) {
        this.mAdContainer = adContainer;
        return this;
    }

    public SplashReqOption() {

    }
}

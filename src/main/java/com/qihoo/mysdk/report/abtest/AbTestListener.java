package com.qihoo.mysdk.report.abtest;

public abstract interface AbTestListener {
    public abstract void onTestChanged();
}

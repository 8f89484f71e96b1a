/*
 * Single no-argument callback, onTestChanged, implemented by code that wants notice of test
 * changes.
 */
package com.qihoo.mysdk.report.abtest;

public interface AbTestListener {
    void onTestChanged();
}

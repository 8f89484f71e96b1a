/*
 * Holds a custom event's key, value and optional label and extra in package-private fields that
 * same-package code reads directly.
 */
package com.qihoo.report;

/**
 * 自定义事件的信息
 *
 */
public class ReportInfo {
    String key;

    String value;

    String label;

    String extra;

    public ReportInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * The version argument is accepted but not stored, here and in the five-argument form.
     */
    @Deprecated
    public ReportInfo(String key, String version, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * 事件的信息
     *
     * @param key
     * @param version 不使用
     * @param value
     * @param label
     * @param extra
     */
    @Deprecated
    public ReportInfo(String key, String version, String value, String label, String extra) {
        this.key = key;
        this.value = value;
        this.label = label;
        this.extra = extra;
    }

}

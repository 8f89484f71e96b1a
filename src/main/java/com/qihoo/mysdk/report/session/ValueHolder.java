package com.qihoo.mysdk.report.session;

/** A value shared between threads; an empty holder gives null. */
public final class ValueHolder {
    public volatile Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}

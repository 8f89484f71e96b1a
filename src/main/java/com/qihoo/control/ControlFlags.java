/*
 * Wraps the "l" limit bitmask from cloud control: -1 means unlimited, and hasFlag tests one bit
 * position through ReportUtil.isBitSet.
 */
package com.qihoo.control;

import com.qihoo.mysdk.report.session.ReportUtil;

public class ControlFlags {
    public long flags;
    Boolean unlimited = false;

    public ControlFlags(long flags) {
        this.flags = flags;
        this.unlimited = flags == -1;
    }

    public final boolean hasFlag(int value) {
        return ReportUtil.isBitSet(flags, value);
    }

    @Override
    public String toString() {
        return Long.toBinaryString(flags);
    }

}

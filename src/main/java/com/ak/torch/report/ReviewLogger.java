/*
 * A lazily created singleton: the nested holder class builds the instance on its first access.
 */
package com.ak.torch.report;

/**
 * 埋点审核日志
 */
final class ReviewLogger {

    static final class InstanceHolder {
        static final ReviewLogger instance = new ReviewLogger();
    }
}

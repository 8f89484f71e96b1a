package com.ak.torch.core.services.markpoint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 打点事件码标记
 */
@Retention(RetentionPolicy.SOURCE)
public @interface EventTypeCode {
}

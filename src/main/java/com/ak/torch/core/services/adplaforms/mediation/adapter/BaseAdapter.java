/*
 * Base for the ad adapters that holds the request info and a tracking bean slot, which subclasses
 * fill lazily in getTkBean. The two null checks can log the class name, and isDataComplete
 * combines them to report whether both the request info and the bean are present.
 */
package com.ak.torch.core.services.adplaforms.mediation.adapter;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.log.AkLogUtils;

/**
 * 适配器基类
 */
public abstract class BaseAdapter {
    protected ReqInfo mReqInfo;
    /**
     * Null until a subclass's getTkBean first builds it; each subclass shown caches it here.
     */
    protected TkBean mTkBean;

    public BaseAdapter(@NonNull ReqInfo reqInfo) {
        this.mReqInfo = reqInfo;
    }

    @NonNull
    public abstract TkBean getTkBean();

    protected boolean isReqInfoNull(boolean showLog) {
        if (mReqInfo != null) {
            return false;
        }
        if (showLog) {
            AkLogUtils.debug("ReqInfo 不能为 null : " + getClass().getSimpleName());
        }
        return true;
    }

    protected boolean isTkBeanNull(boolean showLog) {
        if (mTkBean != null) {
            return false;
        }
        if (showLog) {
            AkLogUtils.debug("TkBean 不能为 null : " + getClass().getSimpleName());
        }
        return true;
    }

    public boolean isDataComplete() {
        if (isReqInfoNull(false)) return false;

        // Called only for its side effect of building and caching the bean, which the next check
        // then tests.
        getTkBean();

        return !isTkBeanNull(false);
    }
}

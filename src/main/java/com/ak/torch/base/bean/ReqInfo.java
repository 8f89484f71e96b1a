/*
 * Carries the per-request state: the torch ad space, the current ad source, a loader id, a request
 * id created in the constructor, the request time, the display type, test ids, test ad info and a
 * strategy PlSpace. The getters for the space, source and loader id fill in defaults when nothing
 * was set. TkBean.buildTkBean reads the ids, display type, test ids and request time from it to
 * build a tracking record.
 */
package com.ak.torch.base.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ak.torch.base.util.AkDeviceUtils;

import org.json.JSONArray;

/**
 * 请求信息
 *
 * @Description : 请求整个过程都依赖于这些参数
 */
public class ReqInfo {
    private String mLoaderId;
    private String mReqId;
    private long mReqTime;
    private int displayType;//广告位类型
    private JSONArray mTestId;
    private TestAdInfo mTestAdInfo;

    private TorchAdSpace mTorchAdSpace;
    private AdSourceInfo mAdSourceInfo;

    private Strategy.PlSpace mPlSpace;

    /*设置*/
    public ReqInfo setTorchAdSpaceInfo(@NonNull TorchAdSpace torchAdSpace) {
        this.mTorchAdSpace = torchAdSpace;
        return this;
    }

    public ReqInfo setLoaderId(String loaderId) {
        this.mLoaderId = loaderId;
        return this;
    }

    public ReqInfo setAdSourceSpaceInfo(@NonNull AdSourceInfo adSourceInfo) {
        this.mAdSourceInfo = adSourceInfo;
        return this;
    }

    public Strategy.PlSpace getPlSpace() {
        return mPlSpace;
    }

    public void setPlSpace(Strategy.PlSpace plSpace) {
        mPlSpace = plSpace;
    }

    /*获取*/
    public int getAdNum(int maxNum) {
        // Requires setTorchAdSpaceInfo to have been called, because the space field is read
        // directly. The space count wins when positive, then the source count, then 1, and the
        // result is capped at maxNum; e.g. space -1, source 3, maxNum 2 gives 2.
        int num = 1;
        if (mTorchAdSpace.getAdNum() > 0) {
            num = mTorchAdSpace.getAdNum();
        } else if (mAdSourceInfo != null && mAdSourceInfo.getAdSourceAdNum() > 0) {
            num = mAdSourceInfo.getAdSourceAdNum();
        }

        if (num > maxNum) {
            num = maxNum;
        }

        return num;
    }

    /**
     * The fallback objects here and in getAdSourceInfo are new on each call and are not stored, so
     * changes made to a returned default are not kept.
     */
    public TorchAdSpace getTorchAdSpaceInfo() {
        if (mTorchAdSpace == null) {
            return new TorchAdSpace("");
        }
        return mTorchAdSpace;
    }

    /**
     * Creates a random UUID on first call and stores it, so later calls return the same id.
     */
    public String getLoaderId() {
        if (this.mLoaderId == null) {
            return this.mLoaderId = AkDeviceUtils.randomUUID();
        }
        return this.mLoaderId;
    }

    public AdSourceInfo getAdSourceInfo() {
        if (mAdSourceInfo == null) {
            return new AdSourceInfo();
        }
        return mAdSourceInfo;
    }

    public JSONArray getTestIdArray() {
        return mTestId;
    }

    public void setTestId(JSONArray testIdArray) {
        this.mTestId = testIdArray;
    }

    public String getReqId() {
        return mReqId;
    }

    public long getReqTime() {
        return mReqTime;
    }

    public void setReqTime(long reqTime) {
        mReqTime = reqTime;
    }

    public int getDisplayType() {
        return displayType;
    }

    public ReqInfo setDisplayType(int displayType) {
        this.displayType = displayType;
        return this;
    }

    public void setTestAdInfo(@NonNull TestAdInfo testAdInfo) {
        mTestAdInfo = testAdInfo;
    }

    @Nullable
    public TestAdInfo getTestAdInfo() {
        return mTestAdInfo;
    }

    /**
     * Copies references, not contents: the copy shares the same space, source, test id array and
     * test info objects, and keeps this request id rather than a new one; the PlSpace is left
     * unset.
     */
    @Override
    public ReqInfo clone() {
        ReqInfo reqInfo = new ReqInfo();
        reqInfo.mTorchAdSpace = this.mTorchAdSpace;
        reqInfo.mLoaderId = this.mLoaderId;
        reqInfo.mAdSourceInfo = this.mAdSourceInfo;
        reqInfo.mReqId = this.mReqId;
        reqInfo.mReqTime = this.mReqTime;
        reqInfo.displayType = this.displayType;
        reqInfo.mTestId = this.mTestId;
        reqInfo.mTestAdInfo = this.mTestAdInfo;
        return reqInfo;
    }

    public ReqInfo() {
        mReqId = AkDeviceUtils.randomUUID();
    }
}

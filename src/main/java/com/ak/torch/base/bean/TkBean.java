/*
 * Tracking record for one ad action: the app key, torch space id, platform space id, platform id,
 * display type, test ids, eCPM, an ad key, an action type, the request id and the start and
 * success times. buildTkBean fills it from a ReqInfo, and the ad id is derived lazily from the ad
 * content set later. Setters return this so calls can be chained.
 */
package com.ak.torch.base.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ak.torch.base.config.TorchConstants;
import com.ak.torch.base.encrypt.AkMD5Utils;
import com.ak.torch.base.util.AkTimeUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * code tracking
 */
public class TkBean {
    private String mAppKey;
    private String mTorchSpaceId;
    private String mAdSpaceId;
    private int mAdSourceId;

    private int mDisplayType;
    private JSONArray mTestIdArry;
    /**
     * -1 means no eCPM value; buildTkBean also passes -1, so a value appears only after setEcpm.
     */
    private int mEcpm = -1;
    private JSONObject mAdContent;
    private String mAdKey;
    private String mAdId = null;
    private int mIndex = 0;

    private long startReqTime;//开始请求时间
    private long reqSuccessTime;//请求成功时间

    private int mActionType;
    private String mReqId;

    public String getKey() {
        return mAdKey;
    }

    /**
     * Derives the id on first call: the content's title, or else its contentimg, hashed with
     * AkMD5Utils; if neither is present the id becomes "". While the content is null nothing is
     * derived and null is returned. Once set, even to "", the id is kept, so later setAdContent
     * calls do not change it; setAdId replaces it directly. E.g. title "Sale" gives the MD5 of
     * "Sale".
     */
    public String getAdId() {
        if (mAdId == null) {
            if (mAdContent != null) {
                if (!TextUtils.isEmpty(mAdContent.optString("title"))) {
                    mAdId = mAdContent.optString("title");
                } else {
                    if (!TextUtils.isEmpty(mAdContent.optString("contentimg"))) {
                        mAdId = mAdContent.optString("contentimg");
                    }
                }

                if (mAdId == null) {
                    mAdId = "";
                } else {
                    mAdId = AkMD5Utils.getStringMD5(mAdId);
                }
            }
        }
        return mAdId;
    }

    public JSONObject getAdContent() {
        return mAdContent;
    }

    public int getDisplayType() {
        return mDisplayType;
    }

    public JSONArray getTestIdArry() {
        return mTestIdArry;
    }

    public int getEcpm() {
        return mEcpm;
    }

    public void setEcpm(int ecpm) {
        mEcpm = ecpm;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getTorchSpaceId() {
        return mTorchSpaceId;
    }

    public String getAdSpaceId() {
        return mAdSpaceId;
    }

    public int getPlatformId() {
        return mAdSourceId;
    }

    public String getReqId() {
        return mReqId;
    }

    public int getActionType() {
        return mActionType;
    }

    public TkBean setAdContent(JSONObject adContent) {
        mAdContent = adContent;
        return this;
    }

    public TkBean setAdId(String adId) {
        mAdId = adId;
        return this;
    }

    public TkBean setReqId(String reqId) {
        mReqId = reqId;
        return this;
    }

    public TkBean setTestIdArray(JSONArray array) {
        mTestIdArry = array;
        return this;
    }

    public int getIndex() {
        return mIndex;
    }

    public TkBean setIndex(int index) {
        mIndex = index;
        return this;
    }

    public long getStartReqTime() {
        return startReqTime;
    }

    public TkBean setStartReqTime(long startReqTime) {
        this.startReqTime = startReqTime;
        return this;
    }

    public long getReqSuccessTime() {
        return reqSuccessTime;
    }

    public TkBean setReqSuccessTime(long reqSuccessTime) {
        this.reqSuccessTime = reqSuccessTime;
        return this;
    }

    public TkBean(String appKey, String torchSpaceId, String adSpaceId, int platformId, int displayType, JSONArray testIdArry, int ecpm, String adKey, int actionType) {
        this.mAppKey = appKey;
        this.mTorchSpaceId = torchSpaceId;
        this.mAdSpaceId = adSpaceId;
        this.mAdSourceId = platformId;
        this.mDisplayType = displayType;
        this.mTestIdArry = testIdArry;
        this.mEcpm = ecpm;
        this.mAdKey = adKey;
        this.mActionType = actionType;
    }

    /**
     * The ad key is the build time in milliseconds as a decimal string, and the eCPM starts at -1.
     * The start time is the request's recorded time and the success time is the current time.
     * Because getAdSourceInfo falls back to an empty AdSourceInfo, a request with no source yields
     * app key "", space id "" and platform id 0.
     */
    public static TkBean buildTkBean(@NonNull ReqInfo reqInfo, @TorchConstants.ActionType int actionType, int index) {
        String adkey = String.valueOf(System.currentTimeMillis());
        String appKey = reqInfo.getAdSourceInfo().getAdSourceAppKey();
        String torchSpaceId = reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId();
        String adSpaceId = reqInfo.getAdSourceInfo().getAdSourceSpaceId();
        int platformId = reqInfo.getAdSourceInfo().getAdSourceId();
        int displayType = reqInfo.getDisplayType();
        JSONArray testIdArray = reqInfo.getTestIdArray();
        int ecpm = -1;
        TkBean bean = new TkBean(appKey, torchSpaceId, adSpaceId, platformId, displayType, testIdArray, ecpm, adkey, actionType);
        bean.setIndex(index);
        bean.setReqId(reqInfo.getReqId());
        bean.setStartReqTime(reqInfo.getReqTime());
        bean.setReqSuccessTime(AkTimeUtils.getCurrentTimeMillis());

        return bean;
    }

}

/*
 * Mutable holder for one ad platform's settings: its app key, space id, numeric id, ad count,
 * extra JSON, package name, an untyped key object and the raw source text. ReqInfo falls back to
 * its ad count when the torch space gives none, and TkBean.buildTkBean copies its app key, space
 * id and numeric id into tracking records.
 */
package com.ak.torch.base.bean;

import org.json.JSONObject;

/**
 * 广告平台信息
 */
public class AdSourceInfo {
    /**
     * The three string fields start as empty strings, so their getters return "" until a caller
     * sets them; the id and ad count start at 0, and the extra, key and raw text start as null.
     */
    private String mAdSourceAppKey = "";//广告平台appkey
    private String mAdSourceSpaceId = "";
    private int mAdSourceId;//广告平台id
    private int mAdSourceAdNum;
    private JSONObject mExtra;//一些扩展信息
    private String mAdSourcePkg = "";//广告平台的包名
    private Object mAdSourceObjKey;//标识类型
    private String mSourceJson;//原始信息

    public String getAdSourceAppKey() {
        return mAdSourceAppKey;
    }

    public void setAdSourceAppKey(String adSourceAppKey) {
        this.mAdSourceAppKey = adSourceAppKey;
    }

    public String getAdSourceSpaceId() {
        return mAdSourceSpaceId;
    }

    public void setAdSourceSpaceId(String adSourceSpaceId) {
        this.mAdSourceSpaceId = adSourceSpaceId;
    }

    public int getAdSourceId() {
        return mAdSourceId;
    }

    public void setAdSourceId(int adSourceId) {
        this.mAdSourceId = adSourceId;
    }

    public int getAdSourceAdNum() {
        return mAdSourceAdNum;
    }

    public void setAdSourceAdNum(int adSourceAdNum) {
        this.mAdSourceAdNum = adSourceAdNum;
    }

    public JSONObject getExtra() {
        return mExtra;
    }

    public void setExtra(JSONObject extra) {
        this.mExtra = extra;
    }

    public String getAdSourcePkg() {
        return mAdSourcePkg;
    }

    public void setAdSourcePkg(String adSourcePkg) {
        this.mAdSourcePkg = adSourcePkg;
    }

    public Object getKey() {
        return mAdSourceObjKey;
    }

    public void setKey(Object key) {
        this.mAdSourceObjKey = key;
    }

    public String getSourceJson() {
        return mSourceJson;
    }

    public void setSourceJson(String sourceJson) {
        mSourceJson = sourceJson;
    }
}

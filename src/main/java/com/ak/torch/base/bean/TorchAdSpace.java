/*
 * Builder-style description of one torch ad space: its id, requested ad count, keywords, page
 * channel, ad sizes and wanted ad info types. List values accumulate in JSON arrays created on
 * first use, and each setter returns this for chaining. ReqInfo.getAdNum reads the count from here
 * first.
 */
package com.ak.torch.base.bean;

import com.ak.torch.base.util.TorchIdUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * torch广告位信息
 */
public class TorchAdSpace {
    private String mTorchAdSpaceId;
    /**
     * -1 means no count set; ReqInfo.getAdNum then falls back to the ad source count or 1.
     */
    private int mAdNum = -1;
    private JSONArray mKeyWorkds;
    private String mPageChannel;
    private JSONArray mSizes;
    private JSONArray mAdInfoTypes;//需要的广告的格式json [1,2]

    /**
     * The id is trimmed before TorchIdUtil adds its prefix, so a null id throws a
     * NullPointerException here.
     */
    public TorchAdSpace(String torchAdSpaceId) {
        this.mTorchAdSpaceId = TorchIdUtil.getTorchKeyWithPrefix(torchAdSpaceId.trim());
    }

    /**
     * Unlike the constructor, this stores the id as given, with no trimming or prefix.
     */
    public void setTorchAdSpaceId(String torchAdSpaceId) {
        mTorchAdSpaceId = torchAdSpaceId;
    }

    public TorchAdSpace setAdNum(int adNum) {
        mAdNum = adNum;
        return this;
    }

    /**
     * Repeated calls append to the same array rather than replacing it; a null array argument
     * leaves it unchanged.
     */
    public TorchAdSpace setKeyWords(String... keyWorkds) {
        if (keyWorkds != null) {
            if (mKeyWorkds == null) {
                mKeyWorkds = new JSONArray();
            }
            for (String w : keyWorkds) {
                mKeyWorkds.put(w);
            }
        }
        return this;
    }

    public TorchAdSpace setPageChannel(String pageChannel) {
        mPageChannel = pageChannel;
        return this;
    }

    /**
     * Each call appends one {"w","h"} object; if a put throws, the exception is swallowed and that
     * size is not appended.
     */
    public TorchAdSpace addAdSize(int w, int h) {
        if (mSizes == null) {
            mSizes = new JSONArray();
        }
        JSONObject sizeJson = new JSONObject();
        try {
            sizeJson.put("w", w);
            sizeJson.put("h", h);
            mSizes.put(sizeJson);
        } catch (JSONException e) {
            //ignore
        }
        return this;
    }

    public String getTorchAdSpaceId() {
        return mTorchAdSpaceId;
    }

    public int getAdNum() {
        return mAdNum;
    }

    public JSONArray getKeyWorkds() {
        return mKeyWorkds;
    }

    public String getPageChannel() {
        return mPageChannel;
    }

    public JSONArray getSizes() {
        return mSizes;
    }

    public JSONArray getAdInfoTypes() {
        return mAdInfoTypes;
    }

    public TorchAdSpace addAdInfoType(@AdInfoType int... infoTypes) {
        if (infoTypes != null) {
            if (mAdInfoTypes == null) {
                mAdInfoTypes = new JSONArray();
            }

            for (int type : infoTypes) {
                mAdInfoTypes.put(type);
            }
        }
        return this;
    }

    @Override
    public String toString() {
        return "TorchAdSpace{" +
                "mTorchAdSpaceId='" + mTorchAdSpaceId + '\'' +
                ", mAdNum=" + mAdNum +
                ", mKeyWorkds=" + mKeyWorkds +
                ", mPageChannel='" + mPageChannel + '\'' +
                ", mSizes=" + mSizes +
                ", mAdInfoTypes=" + mAdInfoTypes +
                '}';
    }

    /**
     * 广告格式类型
     */
    public @interface AdInfoType {
    }
}

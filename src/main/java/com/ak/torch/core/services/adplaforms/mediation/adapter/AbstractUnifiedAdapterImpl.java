/*
 * Native (unified) adapter base that, besides the id lookups and lazy tracking bean found in the
 * other adapter bases, gathers the ad's creative fields into one JSON object. getAdContent builds
 * that object once from the subclass's getters and caches it. getTkBean builds the bean with this
 * ad's index, then attaches the ECPM and that content, so the first key or bean request also
 * builds the content.
 */
package com.ak.torch.core.services.adplaforms.mediation.adapter;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.config.TorchConstants;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.util.AkJSONUtil;
import com.ak.torch.core.services.adplaforms.ad.IUnifiedAdapter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 原生适配器
 */
public abstract class AbstractUnifiedAdapterImpl extends BaseAdapter implements IUnifiedAdapter {
    private final Object mAdData;
    private int mIndex;
    /**
     * Stays null until the first getAdContent call; if a subclass sets it earlier, that object is
     * returned as is.
     */
    protected JSONObject mAdContent;

    public AbstractUnifiedAdapterImpl(Object adData, @NonNull ReqInfo reqInfo, int index) {
        super(reqInfo);
        this.mIndex = index;
        this.mAdData = adData;
    }

    @Override
    public Object getAdSourceData() {
        return mAdData;
    }

    @NonNull
    @Override
    public String getAdSourceSpaceId() {
        return isReqInfoNull(true) ? "" : mReqInfo.getAdSourceInfo().getAdSourceSpaceId();
    }

    @Override
    public int getAdSourceId() {
        return isReqInfoNull(true) ? -1 : mReqInfo.getAdSourceInfo().getAdSourceId();
    }

    @NonNull
    @Override
    public String getTorchAdSpaceId() {
        return isReqInfoNull(true) ? "" : mReqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId();
    }

    /**
     * True only when the show mode equals the video show type constant; every other mode gives
     * false.
     */
    @Override
    public boolean hasVideo() {
        // 13: video show mode
        return (getShowMode() == TorchConstants.ShowType.SHOW_TYPE_VIDEO);
    }

    @Override
    public int getTemplateId(){
       return mReqInfo.getPlSpace().template;
    }

    @Override
    public JSONObject getStrategyExt(){
        return mReqInfo.getPlSpace().ext;
    }

    @NonNull
    @Override
    public JSONObject getAdContent() {
        // Built only once, so later calls return the same object even if the getters would now
        // give different values.
        if (mAdContent == null) {
            mAdContent = new JSONObject();
            AkJSONUtil.safePut(mAdContent, "logo",  getAdLogo());
            AkJSONUtil.safePut(mAdContent, "title", getTitle());
            AkJSONUtil.safePut(mAdContent, "desc", getDescription());
            AkJSONUtil.safePut(mAdContent, "contentimg", getContentImg());
            AkJSONUtil.safePut(mAdContent, "btntext", getButtonText());
            AkJSONUtil.safePut(mAdContent, "ext_text", getAdSourceName());
            AkJSONUtil.safePut(mAdContent, "icon", getAdSourceIcon());
            AkJSONUtil.safePut(mAdContent, "w", getImageWidth());
            AkJSONUtil.safePut(mAdContent, "h", getImageHeight());

            // Each URL becomes an object with a url key; for example, a list of two URLs a and b
            // gives [{"url":a},{"url":b}].
            JSONArray imgs = new JSONArray();
            List<String> imageList = getImageList();
            // A null or empty list still leaves an empty imgs array in the content, not a missing
            // key.
            if (imageList != null && imageList.size() > 0) {
                for (int i = 0; i < imageList.size(); i++) {
                    JSONObject img = new JSONObject();
                    try {
                        img.put("url", imageList.get(i));
                        imgs.put(img);
                    } catch (Throwable e) {
                        // A failure on one entry is logged and that entry is skipped, and the loop
                        // goes on with the next URL.
                        AkLogUtils.error(e.toString());
                    }
                }
            }
            AkJSONUtil.safePut(mAdContent, "imgs", imgs);
        }
        return mAdContent;
    }

    @NonNull
    @Override
    public String getKey() {
        return getTkBean().getKey();
    }

    @NonNull
    @Override
    public TkBean getTkBean() {
        if (isTkBeanNull(false)) {
            try {
                // The stored index is passed here, where the banner, interstitial, splash and
                // reward video bases pass 0.
                mTkBean = TkBean.buildTkBean(mReqInfo, getActionType(), mIndex);
            } catch (Throwable t) {
                // The placeholder passes an empty string where some other bases pass the current
                // time.
                mTkBean = new TkBean(null, null, null, -1, -1, null, -1, "", -1);
            }
            mTkBean.setEcpm(getECPM());
            // Added after the ECPM and only on first build, so the bean carries the cached object
            // from getAdContent.
            mTkBean.setAdContent(getAdContent());
        }
        return mTkBean;
    }
}

/*
 * Records when a user dismisses an ad and later answers whether an ad should still be suppressed.
 * adClose stores the current time under a key chosen by the dislike level: all ads, one platform
 * id, downloads, or one ad id. The time goes into a per-pid KeyValueCache that is committed at
 * once. isDisliked reads those timestamps back for the same pid and treats any stamp younger than
 * the three-day window as an active block. Both paths share the Conf objects cached by getConf, so
 * a given pid keeps using the store named dislike_ plus that pid.
 */
package com.ak.torch.base.dislike;

import android.text.TextUtils;

import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.config.SDKPath;
import com.ak.torch.base.config.TorchConstants;
import com.ak.torch.base.io.KeyValueCache;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.util.AkTimeUtils;
import com.ak.torch.base.util.Singleton;

import java.util.HashMap;
import java.util.Map;

public class DislikeManager {

    /**
     * Dislike DurTime Def 3day
     */
    private static final Long DEF_DISLIKE_TIME = 259200000L;

    private static final String KEY_PL_ALL_SWITCH = "pl_all_switch";
    private static final String KEY_PL_SWITCH = "pl_switch_";

    private static final String KEY_SPACE_ADID = "adid_";
    private static final String KEY_SPACE_DOWN = "down";

    class Conf extends KeyValueCache {
        public Conf(String moduleName, String spaceName) {
            super(moduleName, spaceName);
        }
    }

    /**
     * Conf cache keyed by pid, filled lazily by getConf and never evicted.
     */
    private Map<String, Conf> mConfs = new HashMap<>();

    private final static Singleton<DislikeManager> INSTANCE = new Singleton<DislikeManager>() {
        @Override
        protected DislikeManager create() {
            return new DislikeManager();
        }
    };

    public static DislikeManager get() {
        return INSTANCE.get();
    }

    DislikeManager() {

    }

    /**
     * disLike 回调接口
     */
    public void adClose(int dislikeLevel, String adid, int adPlid, String pid) {
        // ANY_AD blocks every ad for the pid and is recorded whatever the platform id, while the
        // finer levels are skipped entirely when adPlid is SDKConfig.PL_AK; unknown levels store
        // nothing.
        if (dislikeLevel == TorchConstants.DisLikeLevel.ANY_AD) {
            putAllPlDislike(pid);
        } else {
            if (adPlid == SDKConfig.PL_AK) {
                return;
            }
            switch (dislikeLevel) {
                case TorchConstants.DisLikeLevel.THIS_AD:
                    putAdidDislike(pid, adid);
                    break;

                case TorchConstants.DisLikeLevel.INDUSTRY_AD:
                    putIndustryDislike(pid, adPlid);
                    break;

                case TorchConstants.DisLikeLevel.DOWNLOAD_AD:
                    putDownloadDislike(pid);
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * adid dislike level
     *
     * @param adid
     */
    private void putAdidDislike(String pid, String adid) {

        Conf conf = getConf(pid);

        // A null adid is written as adid_null by String.valueOf, but isDisliked never reads that
        // key because it skips empty or null ad ids.
        String key = KEY_SPACE_ADID + String.valueOf(adid);
        conf.putLong(key, AkTimeUtils.getCurrentTimeMillis());
        conf.commit();
    }

    /**
     * ad Industry dislike level
     *
     * @param adPlid
     */
    private void putIndustryDislike(String pid, int adPlid) {
        // The industry level shares the pl_switch_ key with platform-level dislike, so it blocks
        // every ad carrying that adPlid.
        putPlDislike(pid, adPlid);
    }

    /**
     * ad pl all dislike level
     */
    private void putAllPlDislike(String pid) {

        Conf conf = getConf(pid);

        conf.putLong(KEY_PL_ALL_SWITCH, AkTimeUtils.getCurrentTimeMillis());
        conf.commit();
    }

    /**
     * ad pl dislike level
     *
     * @param adPlid
     */
    private void putPlDislike(String pid, int adPlid) {

        Conf conf = getConf(pid);

        String key = KEY_PL_SWITCH + String.valueOf(adPlid);
        conf.putLong(key, AkTimeUtils.getCurrentTimeMillis());
        conf.commit();
    }

    /**
     * all ad dislike level
     */
    private void putDownloadDislike(String pid) {

        Conf conf = getConf(pid);

        conf.putLong(KEY_SPACE_DOWN, AkTimeUtils.getCurrentTimeMillis());
        conf.commit();
    }

    /**
     * ad dislike
     *
     * @param adid
     * @param adPlid
     * @param pid
     * @return true is dislike
     */
    public boolean isDisliked(String adid, int adPlid, String pid, int actionType) {

        Conf conf = getConf(pid);

        // Checks run from widest to narrowest scope (all, platform, download, single ad), and the
        // first active block returns true; checkDislikeTime returns false while a block is active.
        if (!checkDislikeTime(conf, KEY_PL_ALL_SWITCH)) {
            AkLogUtils.debug("dislike level pl all");
            return true;
        }

        String plKey = KEY_PL_SWITCH + String.valueOf(adPlid);
        if (!checkDislikeTime(conf, plKey)) {
            AkLogUtils.debug("dislike level pl(Industry)");
            return true;
        }

        // Download-level blocks apply only to download actions and never to PL_AK ads, matching
        // adClose, which never records finer levels for PL_AK.
        if (adPlid != SDKConfig.PL_AK) {
            if (actionType == TorchConstants.ActionType.TYPE_DOWNLOAD) {
                if (!checkDislikeTime(conf, KEY_SPACE_DOWN)) {
                    AkLogUtils.debug("dislike level download");
                    return true;
                }
            }
        }

        if (!TextUtils.isEmpty(adid)) {
            String adidKey = KEY_SPACE_ADID + String.valueOf(adid);
            if (!checkDislikeTime(conf, adidKey)) {
                AkLogUtils.debug("dislike level adid");
                return true;
            }
        }


        return false;
    }

    /**
     * check dislike time
     *
     * @param conf
     * @param key
     * @return true 已超过屏蔽时间(3天)或读取出错
     */
    private boolean checkDislikeTime(Conf conf, String key) {
        boolean flag = false;

        try {
            // A missing key reads as 0, and 0 + 259200000 is below the current time, so it counts
            // as expired. A stamp taken at T blocks until T + 259200000 ms, after which this
            // returns true. Read errors also return true, so the ad is shown.
            if (conf.optLong(key, (long) 0) + DEF_DISLIKE_TIME < AkTimeUtils.getCurrentTimeMillis()) {
                flag = true;
            }
        } catch (Throwable e) {
            AkLogUtils.debug(e);
            flag = true;
        }

        return flag;
    }

    /**
     * Get Conf Instance
     *
     * @param pid
     */
    private Conf getConf(String pid) {
        // A null pid is a valid HashMap key and names its store dislike_null.
        if (!mConfs.containsKey(pid)) {
            mConfs.put(pid, new Conf(SDKPath.getShraedConfigDir(), "dislike_" + String.valueOf(pid)));
        }

        return mConfs.get(pid);
    }
}

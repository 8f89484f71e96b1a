/*
 * Holds process-wide SDK settings as mutable static fields: platform ids, debug flags, the app
 * key, mock strategy data, the custom UI hook, shield level, channel code, and notification and
 * lock-screen options. It also caches the fingerprint and device id, loading each from ConfCache
 * on first request.
 */
package com.ak.torch.base.config;

import com.lucan.ajtools.annotations.AJAdapter;
import com.lucan.ajtools.annotations.AJAdapters;
import com.lucan.ajtools.annotations.AJDebug;
import com.lucan.ajtools.tag.AJTag;
import com.lucan.ajtools.tag.Indate;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SDKConfig {
    /**
     * 未知平台 -1
     */
    public static final int PL_UNKNOWN = -1;
    /**
     * 大A 1
     */
    public static final int PL_AK = 1;
    /**
     * 广点通api 2
     */
    public static final int PL_GDT_API = 2;
    /**
     * oppo
     */
    public static final int PL_OPPO_SDK = 4;
    /**
     * 广点通sdk 6
     */
    public static final int PL_GDT_SDK = 6;
    /**
     * 华为sdk 10
     */
    public static final int PL_HW_SDK = 10;
    /**
     * 穿山甲sdk 9
     */
    public static final int PL_CSJ_SDK = 9;
    /**
     * 快手sdk 13
     */
    public static final int PL_KS_SDK = 13;
    /**
     * 百度联盟sdk
     */
    public static final int PL_BD_SDK = 14;
    /**
     * 魔天sdk
     */
    public static final int PL_MT_SDK = 15;
    /**
     * 日志使用
     */
    @AJDebug(type = AJTag.BOOLEAN, value = "true")
    public static boolean isDev = false;

    public static boolean isDebugModel = false;
    public static String APPKEY = "";
    /**
     * CHANNEL_ID is a compile-time constant, so the value 7 is inlined into the classes that read
     * it when they are compiled.
     */
    @AJAdapters({
            @AJAdapter(indate = Indate.GAME, tag = AJTag.INT, value = "9"),
            @AJAdapter(indate = Indate.OUTER, tag = AJTag.INT, value = "5"),
            @AJAdapter(indate = Indate.JIAGU, tag = AJTag.INT, value = "10")

    })
    public static final int CHANNEL_ID = 7;
    /**
     * 个人类型,个人adslot类型
     */
    public static int[] mTypes;
    /**
     * mock策略
     */
    public static JSONArray sMockStrategy;

    /**
     * Starts empty; keys are strings, and putting a repeated key replaces the earlier strategy
     * object.
     */
    public static HashMap<String, JSONObject> sMockStrategyList = new HashMap<>();
    /**
     * 自定义ui
     */
    public static TorchCustomUI mTorchCustomUI;
    /**
     * 媒体等级
     */
    public static int sAccurateShieldLevel = TorchConstants.ShieldLevel.NONE;
    /**
     * 渠道包分配
     */
    public static String sChannelCode = "";
    /**
     * 开启通知栏下载
     */
    public static boolean isOpenNotify = true;
    /**
     * 配置锁屏唤起
     */
    public static int isShowActivityWhenLocked = -1;


    /**
     * Null means not yet loaded. ConfCache returns an empty string rather than null, so after the
     * first call this field holds a value, and an empty fingerprint is kept for the rest of the
     * process without another attempt.
     */
    private static String fingerPrint = null;

    public static String getFingerprint() {
        if (fingerPrint == null) {
            fingerPrint = ConfCache.getFingerPrintFromSP();
        }
        return fingerPrint;
    }


    /**
     * Same lazy pattern as fingerPrint: the first call reads or creates the id through ConfCache,
     * and the result, empty or not, is reused afterwards.
     */
    private static String qdasId = null;

    public static String getQdasId() {
        if (qdasId == null) {
            qdasId = ConfCache.getQdasIdFromSP();
        }
        return qdasId;
    }


}

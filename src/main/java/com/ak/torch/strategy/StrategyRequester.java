/*
 * Resolves the ad strategy for one space id by trying three sources in order: a mock entry in
 * SDKConfig.sMockStrategyList, then the cached JSON file for that space if its saveTime plus
 * validityPeriod has not passed, and then an HTTP POST. The mock and cache paths call back at
 * once, with result type 5 or 2 and cost 0. The network path is asynchronous: the instance is its
 * own AkOnRequestListener, and the listener methods report through the stored callback field with
 * type 1 or 4. parseStrategy turns JSON from all three sources into a Strategy, and good network
 * data is stamped with save_time and written back to the cache.
 */
package com.ak.torch.strategy;

import android.text.TextUtils;

import com.ak.torch.base.bean.Strategy;
import com.ak.torch.base.config.Api;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.config.SDKPath;
import com.ak.torch.base.context.ApplicationHelper;
import com.ak.torch.base.io.AkFileUtils;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.net.AkBaseRequestProperty;
import com.ak.torch.base.net.AkHttpBase;
import com.ak.torch.base.net.AkHttpPost;
import com.ak.torch.base.net.AkOnRequestListener;
import com.ak.torch.base.util.AkDeviceUtils;
import com.ak.torch.base.util.AkJSONUtil;
import com.ak.torch.base.util.AkPackageUtil;
import com.ak.torch.base.util.AkScreenUtil;
import com.ak.torch.base.util.AkTimeUtils;
import com.ak.torch.base.util.NetWorkUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发送策略请求
 */
public final class StrategyRequester implements AkOnRequestListener {

    /**
     * 广告位id
     */
    private final String spaceId;
    /**
     * Set only when the network path is taken; the mock and cache paths report to the method
     * parameter directly, so the listener methods depend on this assignment.
     */
    private StrategyCallback callback;
    /**
     * Taken after the mock check, so the reported costTime of a network result covers the cache
     * read plus the request.
     */
    private long startTime;

    /**
     * Sent as "displaytype" in the request body and defaults to 0, so setDisplayType must run
     * before requestStrategy reaches the network.
     */
    private int displayType;
    /**
     * 回调
     */
    public interface StrategyCallback {
        /**
         * 策略返回结果
         * @param strategy  策略
         * @param resultType 返回结果类型
         * 1 网络请求成功
         * 2 读取缓存的有效策略
         * 4 请求或解析失败
         * 5 Mock调试策略
         * @param errorCode     网络请求失败错误码
         * @param errorMsg      网络请求失败错误消息
         * @param costTime      耗时
         */
        void onStrategyResult(Strategy strategy, int resultType, int errorCode, String errorMsg, long costTime);
    }

    public StrategyRequester(String spaceId) {
        this.spaceId = spaceId;
    }

    /**
     * Returns right away on the mock and cache paths; otherwise the outcome arrives later on the
     * HTTP listener thread, or at once with type 4 if the request cannot be built or started.
     */
    public final void requestStrategy(StrategyCallback callback) {
        //Mock调试策略
        String mockData = SDKConfig.sMockStrategyList.get(spaceId) != null ? SDKConfig.sMockStrategyList.get(spaceId).toString() : null;
        Strategy mockStrategy = parseStrategy(mockData);
        if (mockStrategy != null) {
            AkLogUtils.debug("StrategyRequester get mockData： " + mockStrategy);
            callback.onStrategyResult(mockStrategy, 5, 0, null, 0);
            return;
        }

        //读取本地策略缓存
        startTime = System.currentTimeMillis();
        String data = readLocalStrategy(spaceId);
        Strategy localStrategy = parseStrategy(data);
        //梯子存在，并且没有过期
        if (localStrategy != null && (localStrategy.saveTime + localStrategy.validityPeriod) >= System.currentTimeMillis()) {
            AkLogUtils.debug("StrategyRequester get local valid ");
            callback.onStrategyResult(localStrategy, 2, 0, null, 0);
            return;
        }

        //这里肯定是没有读取到梯子缓存或者梯子过期了
        if (localStrategy == null) {
            AkLogUtils.debug("StrategyRequester build local strategy failure");
        } else if ((localStrategy.saveTime + localStrategy.validityPeriod) < System.currentTimeMillis()) {
            AkLogUtils.debug("StrategyRequester local strategy invalid");
        }
        //只好去进行网络请求梯子
        try {
            // Stored before start() so the listener methods have a target when the response
            // arrives.
            this.callback = callback;
            AkLogUtils.debug("StrategyRequester start  request getOnlineData ");
            AkBaseRequestProperty requestProperty = new AkBaseRequestProperty(
                    Api.TORCH_STRATEGY_CONFIG, buildRequestParams());
            // No retries, and the connect and read timeouts are each 3000 ms, so a slow server
            // fails fast with type 4.
            requestProperty.setRetryCount(0);//重试次数
            requestProperty.setConnectTimeout(3 * 1000);
            requestProperty.setReadTimeout(3 * 1000);
            AkHttpPost requester = new AkHttpPost(requestProperty);
            requester.setOnRequestListener(this);
            requester.start();
        } catch (Throwable throwable) {
            AkLogUtils.debug("StrategyRequester start request getOnlineData crash : throwable : " + throwable.getLocalizedMessage());
            callback.onStrategyResult(null, 4, ErrorCode.FUN_UNIVERSAL_NET_REQUEST_FAILURE, throwable.getLocalizedMessage(), System.currentTimeMillis() - startTime);
        }
    }

    /**
     * 读取本地策略
     *
     * @return 策略json 字符串
     */
    private static String readLocalStrategy(String spaceId) {
        try {
            File file = new File(SDKPath.getTorchConfigDFile(spaceId));
            return AkFileUtils.readStringFromFile(file);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return "";
        }
    }


    /**
     * 策略解析
     * {@link StrategyCallback#onStrategyResult(Strategy, int, int, String, long)}
     *
     * @return 返回策略解析结果
     */
    private static Strategy parseStrategy(String strategyStr) {
        if (TextUtils.isEmpty(strategyStr))
            return null;
        try {
            JSONObject mainJSONObject = new JSONObject(strategyStr);
            JSONArray mSpacesJSONArray;
            Strategy strategy = new Strategy();
            strategy.testid = mainJSONObject.optJSONArray("testid");
            strategy.time_out = mainJSONObject.getInt("time_out");
            strategy.finishSign = mainJSONObject.getInt("finish_sign");
            //缓存有效期
            strategy.validityPeriod = mainJSONObject.getInt("validity_period");
            strategy.saveTime = mainJSONObject.optLong("save_time", 0L);

            //最新的汇率数据
            double usdRate = 0d;
            // optJSONObject returns null when "rate" is absent, so the call on it throws; the
            // catch keeps usdRate at 0 rather than failing the whole parse.
            try {
                usdRate = mainJSONObject.optJSONObject("rate").optDouble("USD", 0d);
            } catch (Exception ignore) {
            }

            // "spaces" is required; an empty array still yields a Strategy, with an empty space
            // list.
            mSpacesJSONArray = mainJSONObject.getJSONArray("spaces");
            ArrayList<Strategy.PlSpace> mPlSpaceList = new ArrayList<>();
            for (int i = 0; i < mSpacesJSONArray.length(); i++) {
                JSONObject mSpaceJSONObject = mSpacesJSONArray.getJSONObject(i);
                Strategy.PlSpace plSpace = new Strategy.PlSpace();
                plSpace.plId = mSpaceJSONObject.getInt("pl_id");
                plSpace.appkey = mSpaceJSONObject.getString("appkey");
                plSpace.plSpaceId = mSpaceJSONObject.getString("pl_spaceid");
                plSpace.ro = mSpaceJSONObject.optInt("ro", 1);
                plSpace.zjs = mSpaceJSONObject.optInt("zjs", 0);
                plSpace.adcount = mSpaceJSONObject.getInt("adcount");
                plSpace.ext = AkJSONUtil.optJSONObject(mSpaceJSONObject, "ext");
                // template and dp_open come from the space's "ext" object, not from the space
                // object itself, with 0 as the default.
                plSpace.template = plSpace.ext.optInt("template", 0);
                plSpace.dp_open = plSpace.ext.optInt("dp_open", 0);
                plSpace.zk = mSpaceJSONObject.optDouble("zk", 1.0);
                plSpace.zjs_num = mSpaceJSONObject.getInt("zjs_num");
                plSpace.position = mSpaceJSONObject.getInt("position");
                plSpace.finish_sign = mSpaceJSONObject.getInt("finish_sign");
                plSpace.start_time = mSpaceJSONObject.optInt("start_time", 0);

                // The USD rate, 0 when absent, is put into each space's JSON before it is
                // serialized, so every sourceJson carries a "USD" key.
                mSpaceJSONObject.putOpt("USD", usdRate);
                plSpace.sourceJson = mSpaceJSONObject.toString();

                try {
                    // ecpm_level is optional; if it is missing or is not an object, eCpmLevels is
                    // null instead of the parse failing.
                    plSpace.eCpmLevels = mSpaceJSONObject.getJSONObject("ecpm_level");
                } catch (Exception e) {
                    plSpace.eCpmLevels = null;
                }

                mPlSpaceList.add(plSpace);
            }
            strategy.spaces = mPlSpaceList;
            return strategy;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 构建策略请求参数
     *
     * @return 字符串
     */
    private String buildRequestParams() {
        try {
            JSONObject mJSONObject = new JSONObject();
            mJSONObject.put("pver", Api.STRATEGY_PVER);
            mJSONObject.put("agappkey", SDKConfig.APPKEY);
            mJSONObject.put("apppkg", ApplicationHelper.getAppPackageName());
            mJSONObject.put("appvint", AkPackageUtil.getAppVersionCode(ApplicationHelper.getAppPackageName()));
            mJSONObject.put("sdkv", "5.25");
            mJSONObject.put("sdkcorev", "3275");
            mJSONObject.put("os", 1);
            mJSONObject.put("net", NetWorkUtils.getNetworkType());
            mJSONObject.put("model", AkDeviceUtils.getModel());
            mJSONObject.put("channelid", 7);
            mJSONObject.put("channelcode", SDKConfig.sChannelCode);
            mJSONObject.put("time", String.valueOf(AkTimeUtils.getCurrentTimeMillis()));
            mJSONObject.put("dip", AkScreenUtil.getDeviceDensity());
            mJSONObject.put("sw", AkScreenUtil.getWidth());
            mJSONObject.put("fp", SDKConfig.getFingerprint());
            mJSONObject.put("so", AkScreenUtil.getOrientation());
            mJSONObject.put("osv", AkDeviceUtils.getSystemVersion());
            mJSONObject.put("sh", AkScreenUtil.getHeight());
            mJSONObject.put("appname", AkPackageUtil.getAppName(ApplicationHelper.getAppPackageName()));
            mJSONObject.put("brand", String.valueOf(AkDeviceUtils.getDeviceBrand()));
            mJSONObject.put("osvint", AkDeviceUtils.getSystemVersionInt());
            mJSONObject.put("agspaceid", spaceId);
            mJSONObject.put("isScreenLocked", AkDeviceUtils.isScreenLocked());
            mJSONObject.put("oaid", AkDeviceUtils.getOAID());
            mJSONObject.put("displaytype", displayType);
            return mJSONObject.toString();
        } catch (Exception throwable) {
            AkLogUtils.dev(throwable);
            return "";
        }
    }

    @Override
    public final void OnRequestListenerSuccess(AkHttpBase akHttpBase, int code, byte[] bytes) {
        String output = new String(bytes);
        AkLogUtils.debug("StrategyRequesterrequest online strategy OnRequestListenerSuccess " + output);
        try {
            JSONObject jsonObject = new JSONObject(new String(bytes));
            int errorCode = jsonObject.optInt("code", -1);
            if (errorCode == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                //保存策略返回的时间
                data.putOpt("save_time",System.currentTimeMillis());
                //解析策略
                Strategy strategy = parseStrategy(data.toString());
                if (strategy != null) {
                    //写入本地文件
                    //有效期大于1000的才缓存下来
                    if (strategy.validityPeriod > 1000) {
                        writeLocalStrategy(spaceId, data.toString());
                    }
                    if (callback != null) {
                        callback.onStrategyResult(strategy, 1, errorCode, "", System.currentTimeMillis() - startTime);
                    }
                } else {
                    if (callback != null) {
                        callback.onStrategyResult(null, 4, ErrorCode.FUN_UNIVERSAL_TORCH_PARSE_FAILURE, "策略解析失败", System.currentTimeMillis() - startTime);
                    }
                }
            } else {
                // A non-zero server code is reported as "space empty or all platforms closed",
                // with the server code appended to the message.
                if (callback != null) {
                    callback.onStrategyResult(null, 4, ErrorCode.FUN_UNIVERSAL_TORCH_SPACE_NULL_OR_ALL_PLATFORM_CLOSED, "聚合广告位为空，或者对应的广告平台都关闭了，请到奇汇平台核实 errorCode :" + errorCode, System.currentTimeMillis() - startTime);
                }
            }
        } catch (Exception e) {
            AkLogUtils.debug("StrategyRequester策略接口返回数据，但是没解析到策略信息： " + e.getMessage());
            callback.onStrategyResult(null, 4, ErrorCode.FUN_UNIVERSAL_TORCH_PARSE_FAILURE, "策略接口返回数据，但是没解析到策略信息", System.currentTimeMillis() - startTime);
        }
    }

    /**
     * 写入本地策略
     *
     * @param data JSON String 策略
     */
    private static void writeLocalStrategy(String spaceId, String data) {
        try {
            File file = new File(SDKPath.getTorchConfigDFile(spaceId));
            AkFileUtils.writeStringToFile(file, data, false);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public final void OnRequestListenerFailed(AkHttpBase akHttpBase, int code) {
        AkLogUtils.debug("StrategyRequester request online strategy OnRequestListenerFailed " + String.valueOf(code));
        callback.onStrategyResult(null, 4, ErrorCode.FUN_UNIVERSAL_LOAD_STRATEGY_FAILURE, "策略请求失败", System.currentTimeMillis() - startTime);
    }

    @Override
    public final void OnRequestListenerException(AkHttpBase akHttpBase, Throwable throwable, String error) {
        AkLogUtils.debug("StrategyRequester request online strategy OnRequestListenerException " + String.valueOf(error));
        callback.onStrategyResult(null, 4, ErrorCode.FUN_UNIVERSAL_NET_REQUEST_FAILURE, error, System.currentTimeMillis() - startTime);
    }

    @Override
    public final void OnRequestListenerRetry(AkHttpBase akHttpBase, int currentCount, int maxCount) {
        AkLogUtils.debug("StrategyRequester request online strategy OnRequestListenerRetry "
                + " current count : " + currentCount + " max count : " + maxCount);
    }

    /**
     * Read only when buildRequestParams runs, so it affects only requests that reach the network
     * after this call.
     */
    public final void setDisplayType(int displayType) {
        this.displayType = displayType;
    }
}

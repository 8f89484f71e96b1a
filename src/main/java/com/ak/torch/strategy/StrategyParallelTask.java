/*
 * Runs one layer of ad requests: it loads every configured space at once through AdLoader and
 * reports a single TaskResult to the listener given to start. The first space's finish_sign picks
 * the rule. A value of 1 returns the first success, 2 fails at once, 3 splits spaces by ro and
 * compares actual cpm against estimated cpm so it can answer early, and other values wait for all
 * answers and pick the highest cpm. Every callback is synchronized on the task. Once a result is
 * delivered, finishRequest nulls the listener, which turns later callbacks into no-ops, and it
 * cancels leftover requests; getResult forces delivery from outside.
 */
package com.ak.torch.strategy;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.Strategy;
import com.ak.torch.base.bean.Strategy.PlSpace;
import com.ak.torch.base.config.AdConst;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.config.Event;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.util.AkTimeUtils;
import com.ak.torch.strategy.loader.AdCallback;
import com.ak.torch.strategy.loader.AdLoader;
import com.ak.torch.core.manager.AkSystem;
import com.ak.torch.core.services.adplaforms.base.IAdRequester;
import com.ak.torch.core.services.markpoint.MarkPointService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

public final class StrategyParallelTask<T> extends BaseLoader<T> implements
        AdCallback<T> {
    /**
     * Holds the best known Item for each space. Under finish_sign 3 it starts as an Item holding
     * only the estimated cpm, and a success replaces it with the scaled actual cpm and the ad; a
     * failure leaves the estimate in place.
     */
    private final HashMap<Strategy.PlSpace, Item> spaceResults = new HashMap<>();

    /**
     * Counts answered spaces, success or failure; checkResult ends the task when it equals
     * plSpaces.size().
     */
    private int finishCount;

    /**
     * Spaces still awaiting an answer; whatever is left when the task ends gets an
     * AD_REQUEST_CANCEL mark.
     */
    private ArrayList<PlSpace> requestSpaces;
    /**
     * Spaces with ro != 0, sorted so peek() gives the highest estimate; only failures are removed,
     * so a successful space stays in the list and its actual result is read from spaceResults.
     */
    private final LinkedList<PlSpace> realTimeSpaces = new LinkedList<>();
    /**
     * Spaces with ro == 0 that have not answered yet; once it empties, checkResult may decide
     * early.
     */
    private final LinkedList<PlSpace> nonRealTimeSpaces = new LinkedList<>();
    /**
     * Read from the first space and applied to the whole layer.
     */
    private int finishSign;

    /**
     * Best successful ro == 0 space so far and its Item; on equal cpm the earlier arrival is kept.
     */
    private Strategy.PlSpace maxSpace;
    private Item maxAd;
    /**
     * Requesters of successful spaces; the delivered one is removed before finishRequest runs, so
     * cancelPendingRequests only cancels those not chosen.
     */
    private final ConcurrentHashMap<Strategy.PlSpace, IAdRequester> requesters = new ConcurrentHashMap<>();
    private Long startTime;
    private final MarkPointService markPointService;
    private ReqInfo reqInfo;

    /**
     * getService may yield null here, so every mark call checks markPointService first.
     */
    public StrategyParallelTask(@NonNull ArrayList<Strategy.PlSpace> spaces, int position) {
        super(spaces, position);
        markPointService = AkSystem.getService(MarkPointService.class);
    }

    @Override
    public final synchronized void start(@NonNull ReqInfo reqInfo, @NonNull TaskCallback<T> call) {
        // started is tested before super.start runs, so a repeated call returns without loading
        // anything.
        if (started) {
            return;
        }
        this.reqInfo = reqInfo;
        startTime = System.currentTimeMillis();
        super.start(reqInfo, call);
        AdLoader adLoader = new AdLoader();
        finishSign = plSpaces.get(0).finish_sign;
        AkLogUtils.debug("StrategyParallelTask requestAd position: " + position + " ,finish_sign: " + finishSign);
        // finish_sign 2 is rejected inside a layer: the listener gets a failed result right away
        // and no space is loaded.
        if (finishSign == 2) {
            AkLogUtils.debug("StrategyParallelTask 层内 finish_sign 不能配置为 2");
            call.onResult(new TaskResult<>(0, null, "层内 finish_sign 不能配置为 2",
                    2, null, plSpaces.get(0)));
        } else {
            // 按 ro 分组，并以预估 cpm 预置每个平台的结果
            if (finishSign == 3) {
                for (PlSpace space : plSpaces) {
                    AkLogUtils.debug("StrategyParallelTask plId: " + space.plId + " ,spaceId: " + space.plSpaceId + " ,ro: " + space.ro + " ,zjs: " + space.zjs + " .zk: " + space.zk);
                    if (space.ro != 0) {
                        realTimeSpaces.offer(space);
                    } else {
                        nonRealTimeSpaces.add(space);
                    }
                    // Example: zjs 3.7 and zk 0.9 give 3.33, stored as 3 after the int cast.
                    spaceResults.put(space, new Item((int) (space.zjs * space.zk)));
                }
            }
            // Runs for every finish_sign but only sorts when spaces were grouped under 3.
            sortRealTimeSpaces();
            // A separate list, so callback removals never shrink plSpaces, whose size checkResult
            // compares against finishCount.
            requestSpaces = (ArrayList<PlSpace>) plSpaces.clone();
            // a requester may answer at once and end this task, which clears plSpaces
            for (PlSpace space : (ArrayList<PlSpace>) requestSpaces.clone()) {
                // The loop walks a second copy because callbacks remove entries from requestSpaces
                // and finishRequest clears it; loading stops once an early answer has nulled the
                // listener.
                if (isCanceled()) {
                    break;
                }
                if (markPointService != null) {
                    markPointService.createMark(this.reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId(), space.plSpaceId, space.appkey, space.plId, this.reqInfo.getReqId(), Event.AD_REQUEST_START, this.reqInfo.getDisplayType(), this.reqInfo.getTestIdArray()).addTimeStamp(System.currentTimeMillis()).send();
                }
                adLoader.load(space, reqInfo, this);
            }
        }
    }

    /**
     * Puts the highest estimate at the head of realTimeSpaces, which checkResult reads via peek().
     */
    private void sortRealTimeSpaces() {
        if (realTimeSpaces.size() != 0) {
            AkLogUtils.debug("StrategyParallelTask sortSpaces");
            Collections.sort(realTimeSpaces, new PlSpaceCpmComparator(this));
            if (AkLogUtils.DEBUG) {
                for (PlSpace space : realTimeSpaces) {
                    AkLogUtils.debug("StrategyParallelTask spaceId " + space.plSpaceId + " ,cpm: " + space.zjs * space.zk);
                }
            }
        } else {
            AkLogUtils.debug("StrategyParallelTask no need sortSpaces");
        }
    }

    /**
     * A null listener makes isCanceled true, so late callbacks and getResult do nothing, and
     * clearing plSpaces stops getResult from delivering again. Spaces still in requestSpaces are
     * marked cancelled, then stored requesters are cancelled.
     */
    private synchronized void finishRequest(String description) {
        AkLogUtils.debug("StrategyParallelTask    task  position is :" + position + ",  本次任务请求耗时： " + (System.currentTimeMillis() - startTime) + " ms");
        listener = null;
        plSpaces.clear();
        if (requestSpaces != null) {
            for (PlSpace space : requestSpaces) {
                AkLogUtils.debug("StrategyParallelTask    " + description + " " + space.plSpaceId);
                if (markPointService == null) {
                    AkLogUtils.debug("StrategyParallelTask  获取打点服务失败 ");
                } else {
                    markPointService.createMark(reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId(), space.plSpaceId, space.appkey, space.plId, reqInfo.getReqId(), Event.AD_REQUEST_CANCEL, reqInfo.getDisplayType(), reqInfo.getTestIdArray())
                            .addTimeStamp(System.currentTimeMillis())
                            .addRequestEvent(AdConst.REQ_TYPE_ONLINE, reqInfo.getAdNum(100), 0, 1, ErrorCode.FUN_PL_INNER_CANCEL_REQUEST, description, AkTimeUtils.getCurrentTimeMillis() - reqInfo.getReqTime(), reqInfo.getLoaderId())
                            .send();
                }
            }
            requestSpaces.clear();
        }
        cancelPendingRequests();
    }

    private synchronized void endRequest(String description) {
        finishRequest(description);
    }

    /**
     * Cancels and drops each stored requester; removing through the key-set iterator removes the
     * entry from the map.
     */
    private void cancelPendingRequests() {
        if (requesters.size() == 0) {
            return;
        }
        for (Iterator<Strategy.PlSpace> it = requesters.keySet().iterator(); it.hasNext(); ) {
            PlSpace space = it.next();
            AkLogUtils.debug("StrategyParallelTask plId: " + space.plId + "  plSpaceId " + space.plSpaceId + " cancel");
            requesters.get(space).cancel();
            it.remove();
        }
    }

    /**
     * True once finishRequest has nulled the listener.
     */
    private synchronized boolean isCanceled() {
        return listener == null;
    }

    @Override
    public final synchronized void onAdSuccess(Strategy.PlSpace space, T ad, int cpm, IAdRequester adRequester) {
        if (markPointService != null) {
            markPointService.createMark(reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId(), space.plSpaceId, space.appkey, space.plId, reqInfo.getReqId(), Event.AD_REQUEST_SUCCESS, reqInfo.getDisplayType(), reqInfo.getTestIdArray()).addTimeStamp(System.currentTimeMillis()).send();
        }
        AkLogUtils.debug("StrategyParallelTask onAdSpaceRequestSuccess spaceId: " + space.plSpaceId + " ,cpm: " + cpm);
        if (isCanceled()) {
            AkLogUtils.debug("StrategyParallelTask this position has canceled, position : " + position);
            return;
        }
        requestSpaces.remove(space);
        finishCount++;
        // Kept so it can be handed over with the result or cancelled by finishRequest.
        if (adRequester != null) {
            requesters.put(space, adRequester);
        }
        // The actual cpm is scaled by the same zk as the estimate: 1000 * 0.8 = 800, truncated to
        // int.
        cpm = (int) (cpm * space.zk);
        // In time-first mode the first success wins; its requester is taken out of requesters so
        // finishRequest will not cancel it.
        if (finishSign == 1) {
            TaskResult<T> result = new TaskResult<>(1, new Item(cpm, ad),
                    "", 1, requesters.remove(space), space);
            listener.onResult(result);
            endRequest("时间优先，已经成功返回广告对象，取消后续AD请求");
        } else {
            // Overwrites the estimate, so later comparisons for this space use the actual cpm.
            spaceResults.put(space, new Item(cpm, ad));
            AkLogUtils.debug("StrategyParallelTask saveAd spaceId: " + space.plSpaceId + " ,cpm: " + cpm);
            // remove returns true only for ro == 0 spaces not yet answered, so only those compete
            // for maxAd, and a strictly higher cpm is needed to replace it.
            if (nonRealTimeSpaces.remove(space)) {
                if (maxAd == null) {
                    maxAd = new Item(cpm, ad);
                    maxSpace = space;
                    AkLogUtils.debug("StrategyParallelTask new max spaceId: " + space.plSpaceId + " ,cpm: " + maxAd.cpm);
                } else if (cpm > maxAd.cpm) {
                    maxAd = new Item(cpm, ad);
                    maxSpace = space;
                    AkLogUtils.debug("StrategyParallelTask replace max spaceId: " + space.plSpaceId + " ,cpm: " + maxAd.cpm);
                }
                AkLogUtils.debug("StrategyParallelTask current real ecpm max cpm: " + maxAd.cpm);
            }
            checkResult(space);
        }
    }

    @Override
    public final synchronized void onAdFailed(Strategy.PlSpace space, ReqInfo info, int errCode, String errMsg) {
        if (markPointService != null) {
            markPointService.createMark(reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId(), space.plSpaceId, space.appkey, space.plId, reqInfo.getReqId(), Event.AD_REQUEST_FAILURE, reqInfo.getDisplayType(), reqInfo.getTestIdArray()).addTimeStamp(System.currentTimeMillis()).addErrorMsg(errCode, errMsg).send();
        }
        AkLogUtils.debug("StrategyParallelTask onRequestFailed placeId: " + space.plSpaceId + " ,code: " + errCode + " ,msg: " + errMsg);
        if (isCanceled()) {
            AkLogUtils.debug("StrategyParallelTask this position has canceled, position : " + position);
            return;
        }
        requestSpaces.remove(space);
        //记录每个平台错误信息
        builder.append("plId:").append(info.getAdSourceInfo().getAdSourceId()).append(",errorCode:").append(errCode).append(",errorMsg:").append(errMsg).append(",");
        finishCount++;
        // Dropped from both lists, so a failed space can never be peeked as the top estimate or
        // keep nonRealTimeSpaces non-empty.
        realTimeSpaces.remove(space);
        nonRealTimeSpaces.remove(space);
        checkResult(space);
    }

    /**
     * Example under finish_sign 3: ro == 0 spaces answered 500 and 700, so maxAd is 700. If the
     * top ro != 0 entry shows 650 (estimate or actual), 700 is delivered; if it shows 900 and
     * already holds an ad, that ad wins; if 900 is still only an estimate, the task keeps waiting.
     */
    private synchronized void checkResult(Strategy.PlSpace space) {
        //最终结束 ,返回
        if (finishCount == plSpaces.size()) {
            AkLogUtils.debug("StrategyParallelTask handleResult all finish");
            finishAll(space);
        } else {
            //所有实时eCpm均已返回
            if (nonRealTimeSpaces.size() == 0 && realTimeSpaces.size() > 0) {
                AkLogUtils.debug("StrategyParallelTask all real time eCpm space over");
                if (maxAd != null) {
                    AkLogUtils.debug("StrategyParallelTask real time max eCpm: " + maxAd.cpm + " ,no real time max eCpm: " + spaceResults.get(realTimeSpaces.peek()).cpm);
                    // On a tie, maxAd is delivered.
                    if (maxAd.cpm >= spaceResults.get(realTimeSpaces.peek()).cpm) {
                        listener.onResult(new TaskResult<>(1, maxAd, null, 3, requesters.remove(maxSpace), maxSpace));
                        endRequest("cpm比价模式，所有实时cpm的都返回了，且其中最高的eCpm比预估最高cpm还高，所以其他请求可以取消");
                    } else {
                        AkLogUtils.debug("StrategyParallelTask no real time eCpm ad: " + spaceResults.get(realTimeSpaces.peek()).value);
                        //非实时eCpm最大值ad非空
                        if (spaceResults.get(realTimeSpaces.peek()).value != null) {
                            listener.onResult(new TaskResult<>(1, spaceResults.get(realTimeSpaces.peek()), null, 3, requesters.remove(realTimeSpaces.peek()), realTimeSpaces.peek()));
                            endRequest("cpm比价模式，实时eCpm最大的ad的eCpm 小于 非实时eCpm的最大值，且非实时eCpm最大值ad请求成功,取消后续AD请求");
                        }
                    }
                }
            }
        }
    }

    /**
     * Normal completion path, taken once every space has answered.
     */
    private synchronized void finishAll(Strategy.PlSpace space) {
        deliverResult(space, false);
    }

    /**
     * Reports the final result for completion (timeout false) or for getResult (timeout true),
     * then ends the task; the isCanceled check prevents a second delivery.
     */
    private synchronized void deliverResult(Strategy.PlSpace space, boolean timeout) {
        if (isCanceled()) {
            return;
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        AkLogUtils.debug("StrategyParallelTask finish sign: " + finishSign + " ,error: " + builder.toString());

        // In time-first mode a success ends the task at once, so reaching here means no ad
        // arrived.
        if (finishSign == 1) {
            builder.append("     position :" + space.position + "  all platform failure");
            if (listener != null) {
                AkLogUtils.debug("StrategyParallelTask call fail");
                listener.onResult(new TaskResult<>(0, null, builder.toString(), 1, requesters.remove(space), space));
            }
        } else {
            Item maxAd = null;
            Strategy.PlSpace finalSpace = null;
            // Picks the highest cpm among entries holding an ad and skips estimate-only entries;
            // on equal cpm the winner depends on HashMap iteration order.
            for (Strategy.PlSpace s : spaceResults.keySet()) {
                Item item = spaceResults.get(s);
                if (item.value != null && (maxAd == null || item.cpm > maxAd.cpm)) {
                    maxAd = item;
                    finalSpace = s;
                }
            }
            AkLogUtils.debug("StrategyParallelTask finish maxAd: " + maxAd);
            if (maxAd != null) {
                AkLogUtils.debug("StrategyParallelTask call success");
                listener.onResult(new TaskResult<>(1, maxAd, "", 3, requesters.remove(finalSpace), finalSpace));
            } else {
                builder.append(" others platforms time out");
                AkLogUtils.debug("StrategyParallelTask call fail");
                listener.onResult(new TaskResult<>(0, null, builder.toString(), 3, requesters.remove(space), space));
            }
        }
        if (timeout) {
            endRequest("由于超过了策略配置的广告请求总时长，所有还没返回的广告对象都被认为不符合本次网络请求的");
        } else {
            endRequest("整体请求结束，取消后续AD请求,这种异常不应该出现");
        }
    }

    /**
     * A non-empty plSpaces means the task has not ended yet, and its first space stands in for the
     * space in a failure result.
     */
    @Override
    public final synchronized void getResult() {
        AkLogUtils.debug("StrategyParallelTask getResult has cancel " + (listener == null));
        if (plSpaces.size() > 0) {
            deliverResult(plSpaces.get(0), true);
        }
    }
}

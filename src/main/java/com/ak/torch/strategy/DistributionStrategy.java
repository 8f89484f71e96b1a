/*
 * Fetches an aggregation strategy for one ad request, then loads ads from the supported,
 * non-disliked placement spaces it lists, grouped by position, and reports one outcome to the
 * listener. load resets state and requests the strategy; dispatchRequests then turns each position
 * into an AggregateTask that is posted on the main-looper handler after its start delay, with a
 * TimeoutTask posted for the strategy's total timeout. Each loader reports back through onResult,
 * which applies the strategy's finishSign (1 first success, 2 lowest position, 3 highest cpm). It
 * may start waiting tasks early and finishes through finishRequest or finishAll. Position maps,
 * counters and the listener are shared state, and clearing the listener marks the request as
 * finished.
 */
package com.ak.torch.strategy;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.Strategy;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.config.Event;
import com.ak.torch.base.dislike.DislikeManager;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.util.AkTimeUtils;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.core.manager.AkSystem;
import com.ak.torch.core.services.adplaforms.base.IAdRequester;
import com.ak.torch.core.services.adplaforms.base.ICheckService;
import com.ak.torch.core.services.adplaforms.listener.TorchAdLoaderListener;
import com.ak.torch.core.services.markpoint.MarkPoint;
import com.ak.torch.core.services.markpoint.MarkPointService;
import com.ak.torch.shell.AdSourceRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 根据策略拉取并执行聚合
 * 拉取策略，并异步的执行广告任务
 *
 * @param <T> 广告事件实体
 */
@SuppressWarnings("rawtypes")
public final class DistributionStrategy<T> implements TaskCallback<T> {

    /**
     * Drops this space's requester first so that finishAll, which cancels every stored requester,
     * leaves the winning ad alone.
     */
    private void onAdSuccess(Strategy.PlSpace plSpace, T adData) {
        requesters.remove(plSpace);
        AkLogUtils.debug("DistributionStrategy ：" + " Ad Load Success  spaceId :" + plSpace.plSpaceId + " 请求结束：获取广告成功 ");
        if (markPointService != null) {
            createMark(plSpace, Event.TorchAdRequest)
                    .addTorchRequestEvent(strategyType, strategyCost, 0, 0, ""
                            , AkTimeUtils.getCurrentTimeMillis() - reqInfo.getReqTime()).send();
        }
        if (listener != null) {
            listener.onAdLoadSuccess(adData);
        }
    }

    private void failWithMessage(Strategy.PlSpace plSpace, String msg) {
        failWithCode(plSpace, ErrorCode.FUN_UNIVERSAL_LOADER_REQ, msg);
    }

    /**
     * Only the first failure reaches the listener, because it is nulled here; the fail mark is
     * still sent on every call.
     */
    void failWithCode(Strategy.PlSpace plSpace, int code, String msg) {
        AkLogUtils.debug("DistributionStrategy ："+ " <------------------ 聚合策略执行结束: " + "errorCode : " + code + " msg: " + msg + " <------------------");
        reportFailMark(code, msg, plSpace);
        if (listener != null) {
            listener.onAdLoadFailed(code, msg);
            listener = null;
        }
    }

    /**
     * Removes every running task whose position matches the reporting space, so runNextTaskEarly
     * can tell whether any position is still loading.
     */
    private void removeRunningTasks(Strategy.PlSpace plSpace) {
        AkLogUtils.debug("DistributionStrategy ："+ "removeRunningTask  .....");
        Iterator<AggregateTask> iterator = runningTasks.iterator();
        while (iterator.hasNext()) {
            AggregateTask next = iterator.next();
            AkLogUtils.debug("DistributionStrategy ："+ "position   ..... " + next.position);

            if (next.position == plSpace.position) {
                iterator.remove();
            }
        }
    }

    /**
     * One position's group of spaces, started on the handler after scheduleDelay ms; its order in
     * pendingTasks is by delay, then by the first space's plSpaceId.
     */
    private final class AggregateTask implements Comparable, Runnable {
        private final int position;
        private final ArrayList<Strategy.PlSpace> plSpaces;
        private int scheduleDelay = 0; //运行前置时间
        private BaseLoader<T> adLoader;

        private void setPreRunTime(int time) {
            scheduleDelay = time;
        }

        private AggregateTask(ArrayList<Strategy.PlSpace> plSpaces, int position) {
            this.plSpaces = plSpaces;
            this.position = position;
        }

        @Override
        public void run() {
            // Runs on the main looper and takes the strategy's lock, because pendingTasks and
            // runningTasks are also changed by the scheduling methods.
            synchronized (DistributionStrategy.this) {
                AkLogUtils.debug("DistributionStrategy ："+ " task " + position + " start running ");
                pendingTasks.remove(this);
                runningTasks.add(this);
                // The first space's serial flag picks a serial or a parallel loader for the whole
                // group; an empty group gets no loader.
                adLoader = plSpaces.size() == 0 ? null :
                        plSpaces.get(0).serial ?
                                new StrategySerialTask<T>(plSpaces, position) :
                                new StrategyParallelTask<T>(plSpaces, position);
                if (adLoader != null) {
                    adLoader.start(reqInfo, DistributionStrategy.this);
                }
            }
        }

        @Override
        public int compareTo(@NonNull Object o) {
            AggregateTask another = (AggregateTask) o;
            // Ties on delay are broken by plSpaceId because TreeSet treats tasks that compare as 0
            // as the same element. Both groups must be non-empty.
            return scheduleDelay - another.scheduleDelay == 0 ?
                    plSpaces.get(0).plSpaceId.compareTo(another.plSpaces.get(0).plSpaceId) :
                    scheduleDelay - another.scheduleDelay;
        }
    }

    private final class TimeoutTask implements Runnable {
        @Override
        public void run() {
            // When the timeout fires, a stored result (modes 2 and 3) still wins, chosen in
            // finishRequest; otherwise the request fails with the timeout code.
            if (results.size() > 0) {
                finishRequest(bestSpace); // 优先级或比价模式已有成功的广告，超时即返回它
            } else {
                failWithCode(bestSpace, ErrorCode.FUN_ALL_ADS_TIME_OUT, "time_out");
            }
            AkLogUtils.debug("DistributionStrategy ："+ " tasks time out");
            // Calls getResult on the loader of each task still running after the outcome has been
            // decided.
            cancelRunningRequesters();
        }
    }

    /**
     * strategyType and strategyCost are copied into every request mark this class sends.
     */
    int strategyType;

    ReqInfo reqInfo;
    Strategy strategy;

    /**
     * Requesters reported by loaders, keyed by space; finishAll cancels and removes whatever is
     * left.
     */
    private final ConcurrentHashMap<Strategy.PlSpace, IAdRequester> requesters = new ConcurrentHashMap<>();
    private final TreeMap<Integer, ArrayList<Strategy.PlSpace>> pendingSpaces = new TreeMap<>(); // position : 广告条信息列表
    /**
     * Positions whose loader has not yet reported; clearTasks sends a cancel mark for each space
     * still listed here.
     */
    private final TreeMap<Integer, ArrayList<Strategy.PlSpace>> allSpaces = new TreeMap<>(); // 尚未结束的请求
    /**
     * Successful results by position, read by finishRequest through minPriorityPosition or
     * maxScorePosition.
     */
    private final HashMap<Integer, BaseLoader<T>.Item> results = new HashMap<>(); // position : 广告信息
    /**
     * Largest start_time among the spaces of each position, used as that position's delay.
     */
    private final HashMap<Integer, Integer> startTimes = new HashMap<>(); // position : start_time
    private final TreeSet<AggregateTask> pendingTasks = new TreeSet<>(); // 将要执行的任务
    private final LinkedList<AggregateTask> runningTasks = new LinkedList<>(); // 在执行的任务
    /**
     * Positions that were scheduled, in ascending order; failed ones are removed, so in priority
     * mode the head is the best position that can still succeed.
     */
    private final LinkedList<Integer> runningPositions = new LinkedList<>();

    /**
     * Running best candidates: lowest successful position for mode 2 and highest cpm with its
     * position for mode 3; -1 means none yet.
     */
    private int maxScorePosition = -1, minPriorityPosition = -1, maxScore = 0;
    private StringBuilder failureMessages;

    private Strategy.PlSpace bestSpace;
    /**
     * Set by load and nulled once an outcome is delivered; onResult treats null as "request
     * already finished".
     */
    private TorchAdLoaderListener<T> listener;
    private TimeoutTask timeoutTask;
    /**
     * Every task, timeout and early restart is posted here, so all of them run one at a time on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The request is complete when completedCount reaches taskCount, the number of positions
     * scheduled in dispatchRequests.
     */
    private int taskCount, completedCount;
    long strategyCost;
    final MarkPointService markPointService = AkSystem.getService(MarkPointService.class);

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * The request time is stamped before reset and the start mark so that every elapsed time in
     * later marks counts from here.
     */
    public synchronized final void load(@NonNull ReqInfo reqInfo, TorchAdLoaderListener<T> listener) {
        this.reqInfo = reqInfo;
        this.reqInfo.setReqTime(System.currentTimeMillis());
        this.listener = listener;
        // Clears all state of any earlier request on this instance and makes a fresh TimeoutTask,
        // so an old timeout can be told apart when it is removed.
        reset();
        StrategyRequester strategyRequester = new StrategyRequester(reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId());
        strategyRequester.setDisplayType(reqInfo.getDisplayType());
        AkLogUtils.debug("DistributionStrategy ："+ "   ------------------------> 开始拉取聚合策略:  " + reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId() + "    --------------------------->   ");
        if (markPointService != null) {
            Strategy.PlSpace currentResultPlSpace = reqInfo.getPlSpace();
            String pl_space_id = currentResultPlSpace == null ? "" : currentResultPlSpace.plSpaceId;
            String appKey = currentResultPlSpace == null ? "" : currentResultPlSpace.appkey;
            int pl_id = currentResultPlSpace == null ? -1 : currentResultPlSpace.plId;
            markPointService.createMark(reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId(), pl_space_id, appKey,
                    pl_id, reqInfo.getReqId(), Event.STRATEGY_REQUEST_START, reqInfo.getDisplayType(),
                    strategy == null ? null : strategy.testid)
                    .addTorchRequestEvent(
                            strategyType,
                            strategyCost, 0, 0, "",
                            AkTimeUtils.getCurrentTimeMillis() - reqInfo.getReqTime())
                    .send();
        }
        // The strategy arrives asynchronously through StrategyFetchListener; until then no ad task
        // exists.
        strategyRequester.requestStrategy(new StrategyFetchListener(this, reqInfo));
    }

    private synchronized void reset() {
        failureMessages = new StringBuilder();
        timeoutTask = new TimeoutTask();
        pendingSpaces.clear();
        allSpaces.clear();
        results.clear();
        startTimes.clear();
        pendingTasks.clear();
        runningTasks.clear();
        runningPositions.clear();
        maxScorePosition = -1;
        minPriorityPosition = -1;
        maxScore = 0;
        taskCount = 0;
        completedCount = 0;
    }

    /**
     * Requires strategy to be set. Builds the position groups, schedules one delayed task per
     * position and arms the overall timeout; every exit without a scheduled task fails the
     * listener.
     */
    synchronized final void dispatchRequests() {
        ArrayList<Strategy.PlSpace> enablePlAdSpaces = null;
        if (strategy != null && strategy.spaces != null && strategy.spaces.size() != 0) {
            enablePlAdSpaces = new ArrayList<>();
            for (int i = 0; i < strategy.spaces.size(); i++) {
                Strategy.PlSpace currentResultPlSpace = strategy.spaces.get(i);
                // Spaces whose platform id is not among the integrated sources are skipped and
                // marked as unsupported.
                if (AdSourceRegistry.integratedSourceIds.contains(currentResultPlSpace.plId)) {
                    enablePlAdSpaces.add(currentResultPlSpace);
                } else {
                    AkLogUtils.debug("DistributionStrategy ："+ "current pl is nonsupport , please check SDK has been integrated ? platform_id: " + currentResultPlSpace.plId + " ad space id is : " + currentResultPlSpace.plSpaceId);
                    sendMark(currentResultPlSpace, Event.AD_REQUEST_NON_SUPPORTED);
                }
            }
        }
        if (enablePlAdSpaces != null && enablePlAdSpaces.size() != 0) {
            // All-disliked is told apart from no-supported-platform so that the two failures carry
            // different error codes.
            ArrayList<Strategy.PlSpace> validPlAdSpaceList = filterDisliked(enablePlAdSpaces);
            if (validPlAdSpaceList.size() == 0) {
                AkLogUtils.debug("DistributionStrategy ："+ "所有平台都被dislike");
                failWithCode(null, ErrorCode.FUN_ALL_PLS_DISLIKED, "所有平台都被dislike了");
                return;
            }
            reqInfo.setTestId(strategy.testid);
            for (Strategy.PlSpace space : validPlAdSpaceList) {
                // Spaces sharing a position form one group. Example: spaces at position 1 start 0,
                // and at position 2 start 300 and 500, give {1:[a], 2:[b, c]}.
                if (pendingSpaces.get(space.position) == null)
                    pendingSpaces.put(space.position, new ArrayList<Strategy.PlSpace>());
                pendingSpaces.get(space.position).add(space);
                AkLogUtils.debug("DistributionStrategy ："+ " 广告平台信息 :   adPl : " + space.plId + "  addSpace : " + space.plSpaceId + " ,position: " + space.position);
                // A position waits for its slowest-starting space: for the example above,
                // startTimes becomes {1:0, 2:500}.
                if (startTimes.get(space.position) == null || startTimes.get(space.position) < space.start_time) {
                    startTimes.put(space.position, space.start_time);
                }
            }
            AkLogUtils.debug("DistributionStrategy ："+ "   ------------------------> 策略：广告位根据优先级分配完成 <---------------------------   ");
            // pendingSpaces is a TreeMap, so positions are visited in ascending order and
            // runningPositions ends up sorted.
            for (int position : pendingSpaces.keySet()) {
                int startTime = startTimes.get(position);
                // A group that would start at or after the timeout can never run: with timeout
                // 400, position 2 (start 500) is dropped while position 1 is scheduled.
                if (startTime >= strategy.getTimeOut()) {
                    dropOverdueTask(position, startTime);
                } else {
                    runningPositions.add(position);
                    // The task gets a copy of the group list, so it does not share that list with
                    // pendingSpaces and allSpaces.
                    AggregateTask task = new AggregateTask((ArrayList<Strategy.PlSpace>) pendingSpaces.get(position).clone(), position);
                    task.setPreRunTime(startTime);
                    pendingTasks.add(task);
                    handler.postDelayed(task, startTimes.get(position));
                    taskCount++;
                }
            }
            // If every position was dropped for its start time, fail right away instead of arming
            // a timeout with nothing to wait for.
            if (runningPositions.size() == 0) {
                failWithMessage(null, "没有可执行广告，建议查看广告开始时间是否超过总时长");
                //没有可执行广告
            } else {
                handler.postDelayed(timeoutTask, strategy.getTimeOut());
            }
        } else {
            AkLogUtils.debug("DistributionStrategy ："+ "没有支持的广告平台");
            failWithCode(null, ErrorCode.FUN_NO_PLATFORM_SUPPORT, "没有支持的广告平台");
        }
        // Copies every group, scheduled or dropped, as not yet finished for the cancel marks.
        allSpaces.putAll(pendingSpaces);
    }

    /**
     * Returns a new list without the spaces whose platform is disliked for this torch ad space;
     * each skipped one is marked.
     */
    @NonNull
    private ArrayList<Strategy.PlSpace> filterDisliked(ArrayList<Strategy.PlSpace> enablePlAdSpaces) {
        ArrayList<Strategy.PlSpace> validPlAdSpaceList = new ArrayList<>();
        for (int j = 0; j < enablePlAdSpaces.size(); j++) {
            Strategy.PlSpace p = enablePlAdSpaces.get(j);
            if (DislikeManager.get().isDisliked(
                    "",
                    p.plId, reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId(), -1)) {
                AkLogUtils.debug("DistributionStrategy ："+ "  platform id :" + p.plId + " had disliked , ad space id is " + p.plSpaceId);
                sendMark(p, Event.AD_REQUEST_DISLIKE);
            } else {
                validPlAdSpaceList.add(enablePlAdSpaces.get(j));
            }
        }
        return validPlAdSpaceList;
    }

    private synchronized void cancelRunningRequesters() {
        for (int i = 0; i < runningTasks.size(); i++) {
            if (runningTasks.get(i).adLoader != null) {
                runningTasks.get(i).adLoader.getResult();
            }
        }
    }

    /**
     * Called once per position by its loader. It updates counters and candidates, applies the
     * finishSign rule, and may start waiting tasks early or end the whole request.
     */
    @Override
    public final void onResult(TaskResult<T> adResponse) {

        // A result that arrives after the outcome was delivered only removes the pending delayed
        // posts and counts them as done; cancel marks need a listener, so none are sent.
        if (listener == null) {
            AkLogUtils.debug("DistributionStrategy ："+ " onPlRequestEnd " + "  plSpaceId is :" + adResponse.getSpace().plSpaceId + "  adRequestListener is null");
            cancelAllTasks();
            return;
        }
        Strategy.PlSpace space = adResponse.getSpace();
        BaseLoader<T>.Item result = adResponse.getAdResult();
        int position = space.position;
        String message = adResponse.getMessage();
        // Removing the position here keeps finished groups out of the cancel marks sent by
        // clearTasks.
        allSpaces.remove(position);
        completedCount++;
        if (adResponse.getRequester() != null) {
            requesters.put(space, adResponse.getRequester());
        }

        // Type 1 is handled as a success carrying result.value and result.cpm; any other type is a
        // failure with a message.
        if (adResponse.getType() == 1) {
            switch (strategy.finishSign) {
                // Time first: the first success is delivered at once and everything else is
                // cancelled, so in this mode results never gets an entry.
                case 1:
                    if (adResponse.getType() == 1) {
                        onAdSuccess(space, result.value);

                        finishAll("时间优先，已经成功返回广告对象，取消后续AD请求");
                        return;
                    }

                    break;
                case 2:
                    // Priority: a success from the head of runningPositions cannot be beaten, so
                    // it returns at once. Example: with [1,2,3], a success at 1 ends the request,
                    // while a success at 2 is only kept as best.
                    if (runningPositions.peek() != null && runningPositions.peek() == position) {
                        onAdSuccess(space, result.value);
                        finishAll("优先级优先，已经成功返回最高优先广告对象，取消后续AD请求");
                        return;
                    } else {
                        if (minPriorityPosition == -1 || position < minPriorityPosition) { // 最小的优先级
                            minPriorityPosition = position;
                            bestSpace = space;
                        }
                        // A lower position may still succeed, so the search goes on and the next
                        // waiting task starts early if nothing else is running.
                        runNextTaskEarly(space);
                    }
                    break;
                case 3:
                    // Price compare: keeps the highest cpm; with equal cpm the first one stays.
                    // Example: 50 at position 2, then 80 at position 3, makes position 3 best.
                    if (maxScorePosition == -1 || maxScore < result.cpm) {
                        maxScore = result.cpm;
                        maxScorePosition = position;
                        bestSpace = space;
                    }
                    // Every bid has to be seen, so waiting tasks are all started now instead of at
                    // their delays.
                    runAllPendingTasks();

                    break;
            }
            // Stored only after the mode-specific checks, and all modes except an immediate return
            // then wait for every position or the timeout.
            results.put(position, result);
            checkAllDone(space);
        } else {
            // A failure in modes 1 or 2 lets the next task start early; mode 3 starts every
            // waiting task.
            if (strategy.finishSign == 1 || strategy.finishSign == 2) { //如果当前 本次请求并没有成功，还是按照时间优先或者优先级优先
                AkLogUtils.debug("DistributionStrategy ："+ ": 本次任务失败  position : " + position + " finishSign：" + strategy.finishSign);
                runNextTaskEarly(space);
            } else {
                AkLogUtils.debug("DistributionStrategy ："+ ": 本次任务失败  position : " + position + " finishSign：" + strategy.finishSign);
                runAllPendingTasks();
            }
            // Removal by value (boxed Integer), so the next position becomes the head checked in
            // priority mode.
            runningPositions.remove((Integer) position);
            failureMessages.append(message).append(",");
            checkAllDone(space);
        }
    }

    /**
     * Starts the earliest waiting task now once no task is running, and shifts the other waiting
     * tasks' delays so their spacing is kept.
     */
    private void runNextTaskEarly(Strategy.PlSpace space) {
        AkLogUtils.debug("DistributionStrategy ："+ "aheadTaskIfFinishSignIsTimeOrPriority  .....>" + space.plSpaceId);
        removeRunningTasks(space);

        AkLogUtils.debug("DistributionStrategy ："+ "aheadTaskIfFinishSignIsTimeOrPriority  <..... mRunningRunnableTasks.size() " + runningTasks.size());
        if (runningTasks.size() == 0 && pendingTasks.size() > 0) {
            //如果当前没有正在执行的任务 且还有未执行的任务，所以直接执行下个任务
            AggregateTask first = pendingTasks.first();
            // The delayed post is removed before reposting at the front of the queue, so the task
            // runs once, and without waiting.
            handler.removeCallbacks(first);
            pendingTasks.remove(first);
            handler.postAtFrontOfQueue(first);

            AkLogUtils.debug("DistributionStrategy ："+ ": 当前没有正在执行的任务 且还有未执行的任务，所以直接执行下个任务 : " + first.position + "  ,不用等待");

            // 剩余任务的延迟时间减去提前执行任务的延迟，重新排期
            if (pendingTasks.size() > 0) {
                // Example: waiting delays 300, 500, 800 with 300 pulled forward give new delays
                // 200 and 500 from now.
                int firstDelay = first.scheduleDelay;
                List<AggregateTask> needToPutTask = new ArrayList<>();
                Iterator<AggregateTask> iterator = pendingTasks.iterator();
                while (iterator.hasNext()) {
                    AggregateTask pendingTask = iterator.next();
                    int newPreTime = Math.max(pendingTask.scheduleDelay - firstDelay, 0);
                    // A shift that leaves under 5 ms is not reposted; that task keeps its old
                    // schedule.
                    if (newPreTime >= 5) {
                        AkLogUtils.debug("DistributionStrategy ："+ ": 任务 : " + first.position + "执行时间提前");
                        handler.removeCallbacks(pendingTask);
                        pendingTask.setPreRunTime(newPreTime);
                        needToPutTask.add(pendingTask);
                        handler.postDelayed(pendingTask, newPreTime);
                        // Changed tasks are taken out and re-added because scheduleDelay is the
                        // TreeSet's order key.
                        iterator.remove();
                    }
                }
                if (needToPutTask.size() > 0) {
                    pendingTasks.addAll(needToPutTask);
                }
            }
        }
    }

    /**
     * Moves every waiting task to the front of the handler queue; postAtFrontOfQueue puts each one
     * ahead of the last, so they run in reverse of pendingTasks order. They stay in pendingTasks
     * until run removes them.
     */
    private void runAllPendingTasks() {
        AkLogUtils.debug("DistributionStrategy ："+ ": cpm比价 可以并行，没必要串行 可以将所有没有执行的任务都执行了");
        if (pendingTasks.size() > 0) {
            for (AggregateTask task : pendingTasks) {
                handler.removeCallbacks(task);
                handler.postAtFrontOfQueue(task);
            }
        }
    }

    /**
     * The request ends once each scheduled position has reported, or has been counted by
     * clearTasks.
     */
    private synchronized void checkAllDone(Strategy.PlSpace plSpace) {
        if (completedCount == taskCount) {
            finishRequest(plSpace);
        }
    }

    /**
     * Delivers the final outcome: time-first or no results is a failure with the joined messages,
     * priority uses minPriorityPosition and price compare uses maxScorePosition.
     */
    private synchronized void finishRequest(Strategy.PlSpace plSpace) {
        // Drops the trailing comma that each failure appends, e.g. "a,b," becomes "a,b".
        if (failureMessages.length() > 0) {
            failureMessages.deleteCharAt(failureMessages.length() - 1);
        }
        // Reaching here in mode 1 means no success came back, since a success in that mode returns
        // straight away.
        if (strategy.finishSign == 1) {
            failWithMessage(plSpace, failureMessages.toString());
        } else if (results.size() == 0) {
            failWithMessage(plSpace, failureMessages.toString());
        } else if (strategy.finishSign == 2) {
            onAdSuccess(bestSpace, results.get(minPriorityPosition).value);
        } else if (strategy.finishSign == 3) {
            onAdSuccess(bestSpace, results.get(maxScorePosition).value);
        }
        // Cleans up after either outcome: a failure has already nulled the listener, so no cancel
        // marks follow, while a success still has it and marks the unfinished spaces.
        finishAll("整体请求结束，取消后续AD请求,这种异常不应该出现");
    }

    /**
     * Ends the request: removes delayed tasks, cancels leftover requesters, disarms the timeout
     * and nulls the listener, so later onResult calls take the early return.
     */
    private void finishAll(String reason) {
        clearTasks(false, reason);
        if (requesters.size() > 0) {
            Iterator<Strategy.PlSpace> iterator = requesters.keySet().iterator();
            while (iterator.hasNext()) {
                Strategy.PlSpace plSpace = iterator.next();
                // Cancelled through the map and removed through the key iterator, which a
                // ConcurrentHashMap allows during iteration.
                requesters.get(plSpace).cancel();
                iterator.remove();
            }
        }
        handler.removeCallbacks(timeoutTask);
        listener = null;
    }

    /**
     * Used for late results: pending tasks are counted as completed so the counters stay in step
     * with taskCount.
     */
    private synchronized void cancelAllTasks() {
        clearTasks(true, null);
    }

    /**
     * A null reason still reaches the cancel marks, while an empty reason skips them.
     */
    private synchronized void clearTasks(boolean updateCount, String reason) {
        AkLogUtils.debug("DistributionStrategy ："+ "  清除任务");
        for (AggregateTask task : pendingTasks) {
            handler.removeCallbacks(task);
            if (updateCount) completedCount++;
        }
        // 空字符串原因不上报取消打点
        if (reason != null && reason.isEmpty()) return;
        // Only groups still in allSpaces are marked as cancelled, with the reason as the message.
        Collection<ArrayList<Strategy.PlSpace>> spaceLists = allSpaces.values();
        for (ArrayList<Strategy.PlSpace> plList : spaceLists) {
            for (Strategy.PlSpace space : plList) {
                AkLogUtils.debug("DistributionStrategy ："+ " pl_id: " + space.plId + "  plSpaceId " + space.plSpaceId + " cancel");
                // The listener check limits cancel marks to requests whose outcome has not yet
                // been sent as a failure.
                if (markPointService != null && listener != null) {
                    markPointService.createMark(reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId(), space.plSpaceId, space.appkey,
                            space.plId, reqInfo.getReqId(), Event.AD_REQUEST_CANCEL, reqInfo.getDisplayType(),
                            strategy == null ? null : strategy.testid)
                            .addTorchRequestEvent(
                                    strategyType,
                                    strategyCost, 1, ErrorCode.FUN_CANCEL_PL_REQUEST, reason,
                                    AkTimeUtils.getCurrentTimeMillis() - reqInfo.getReqTime())
                            .send();
                }
            }
        }
    }

    /**
     * A null plSpace is allowed, as for the early dispatch failures; its fields are reported as
     * "", "" and -1.
     */
    private void reportFailMark(int code, String msg, Strategy.PlSpace plSpace) {
        if (markPointService == null) return;
        String plSpaceId = plSpace == null ? "" : plSpace.plSpaceId;
        String appkey = plSpace == null ? "" : plSpace.appkey;
        int pl_id = plSpace == null ? -1 : plSpace.plId;
        markPointService.createMark(reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId(), plSpaceId, appkey,
                pl_id,
                reqInfo.getReqId(), Event.TorchAdRequest, reqInfo.getDisplayType(), strategy == null ? null : strategy.testid)
                .addTorchRequestEvent(
                        strategyType,
                        strategyCost, 1,
                        code, msg, AkTimeUtils.getCurrentTimeMillis() - reqInfo.getReqTime())
                .send();
    }

    /**
     * Sends a mark for each space of a position whose start time is not below the timeout, so
     * dropped spaces still show up in reporting.
     */
    private void dropOverdueTask(int pos, int startTime) {
        AkLogUtils.debug("DistributionStrategy ："+ "  task: " + pos + "  当前task start time >= time_out ,所以该task不会被执行到，会被移除，应该修改策略配置");
        AkLogUtils.debug("DistributionStrategy ："+ "   ------------------------> 策略：以下广告不会发起请求: <---------------------------   ");
        ArrayList<Strategy.PlSpace> plSpaceList = pendingSpaces.get(pos);
        for (Strategy.PlSpace p : plSpaceList) {
            AkLogUtils.debug("DistributionStrategy ："+ "   以下广告不会发起请求: task position is: " + pos + " platform id is : " + p.plSpaceId + " ad space is " + p.plSpaceId + "start time is " + startTime + "，time out is " + strategy.getTimeOut());
            //上报废弃的
            sendMark(p, Event.AD_REQUEST_START_TIME_LESS_THAN_TIME_OUT);

        }
        AkLogUtils.debug("DistributionStrategy ："+ "   <-----------------------------------------------------------------------------   ");
    }

    /**
     * Does nothing without a mark service; createMark itself requires a non-null service and
     * space.
     */
    private void sendMark(Strategy.PlSpace currentResultPlSpace, int eventType) {
        if (markPointService == null) return;
        createMark(currentResultPlSpace, eventType).send();
    }

    /**
     * Builds a mark for one space, filled in with the current request's torch ad space id, request
     * id, display type and the strategy test id if any.
     */
    private MarkPoint createMark(Strategy.PlSpace currentResultPlSpace, int eventType) {
        return markPointService.createMark(reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId(), currentResultPlSpace.plSpaceId, currentResultPlSpace.appkey,
                currentResultPlSpace.plId, reqInfo.getReqId(), eventType, reqInfo.getDisplayType(),
                strategy == null ? null : strategy.testid);
    }

    /**
     * Sends the strategy-fetch end mark with the given status, code and message; the space fields
     * come from info, the ids from the stored reqInfo.
     */
    void reportStrategyResult(ReqInfo info, int status, int code, String msg) {
        if (markPointService != null) {
            Strategy.PlSpace plSpace = info.getPlSpace();
            String plSpaceId = plSpace == null ? "" : plSpace.plSpaceId;
            String appkey = plSpace == null ? "" : plSpace.appkey;
            int pl_id = plSpace == null ? -1 : plSpace.plId;
            markPointService.createMark(reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId(), plSpaceId, appkey,
                    pl_id, reqInfo.getReqId(), Event.STRATEGY_REQUEST_END, reqInfo.getDisplayType(),
                    strategy == null ? null : strategy.testid)
                    .addTorchRequestEvent(
                            strategyType,
                            strategyCost, status, code, msg,
                            AkTimeUtils.getCurrentTimeMillis() - reqInfo.getReqTime())
                    .send();
        }
    }

    /**
     * Hands the fetched strategy to the "self_check" service when that service is registered;
     * otherwise it does nothing.
     */
    void checkStrategy(Strategy fetchedStrategy) {
        BaseService service = AkSystem.getService("self_check");
        if (service != null) {
            ((ICheckService) service)
                    .check_Strategy(reqInfo.getTorchAdSpaceInfo().getTorchAdSpaceId(), fetchedStrategy, reqInfo.getDisplayType());
        }
    }
}

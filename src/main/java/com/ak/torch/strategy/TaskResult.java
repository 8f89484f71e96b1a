/*
 * Immutable result that a loader passes to TaskCallback.onResult. On success, type is 1 and it
 * carries the ad item and the platform requester; on failure, type is 0, the ad item is null and
 * message holds the joined per-space error entries. In both cases it names the space involved.
 */
package com.ak.torch.strategy;

import com.ak.torch.base.bean.Strategy;
import com.ak.torch.core.services.adplaforms.base.IAdRequester;

/**
 * 串行、并发请求结果
 */
final class TaskResult<T> {

    /**
     * 结果码 (1 成功, 0 失败)
     */
    private final int type;
    /**
     * 请求成功的结果
     */
    private final BaseLoader<T>.Item adResult;
    /**
     * 失败信息
     */
    private final String message;
    /**
     * 广告位请求数
     */
    private final int sourceCount;
    /**
     * 广告平台的请求器
     */
    private final IAdRequester requester;
    /**
     * 广告平台
     */
    private final Strategy.PlSpace space;

    /**
     * Every field is set only here; a failed result from StrategySerialTask passes null for both
     * adResult and requester.
     */
    public TaskResult(int type, BaseLoader<T>.Item adResult, String message
            , int sourceCount, IAdRequester requester, Strategy.PlSpace space) {
        this.type = type;
        this.adResult = adResult;
        this.message = message;
        this.sourceCount = sourceCount;
        this.requester = requester;
        this.space = space;
    }

    public final int getType() {
        return type;
    }

    public final BaseLoader<T>.Item getAdResult() {
        return adResult;
    }

    public final String getMessage() {
        return message;
    }

    /**
     * 获取广告平台
     */
    public final Strategy.PlSpace getSpace() {
        return space;
    }

    /**
     * 获取广告平台的请求器
     */
    public final IAdRequester getRequester() {
        return requester;
    }
}

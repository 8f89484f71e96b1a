/*
 * Read-only scene record: ids, parent link, name, type, level, and start and end timestamps.
 */
package com.ak.torch.core.services.adplaforms.base;

public interface ISceneBean {

    String getSceneId();

    String getParentSceneId();

    String getSceneName();

    int getType();

    /**
     * 二级场景级别
     */
    int getLevel();

    long getStartTime();

    /**
     * 未结束为0，结束为结束时间戳
     */
    long getEndTime();
}

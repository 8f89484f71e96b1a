/*
 * Fluent builder for an error report: attach ad ids and an exception, then upload it.
 */
package com.ak.torch.core.services.markpoint;

public interface ErrorPoint {

    ErrorPoint addAdId(String adId);

    ErrorPoint addAdSpaceId(String adSpaceId);

    ErrorPoint addException(Throwable throwable);

    /*
     * 上报给后台
     * */
    void upload();

}

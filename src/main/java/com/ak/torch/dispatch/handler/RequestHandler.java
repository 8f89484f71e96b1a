/*
 * Contract for request handlers: handle gets the chain and returns a Response; init defaults to
 * doing nothing.
 */
package com.ak.torch.dispatch.handler;

import com.ak.torch.core.services.datacenter.response.Response;
import com.ak.torch.dispatch.chain.RequestChain;

/**
 * 请求链上的一个handler
 */
public interface RequestHandler {
    /**
     * 初始化
     * @param arg 初始化参数
     */
    default void init(String arg) {
    }

    Response handle(RequestChain chain);
}

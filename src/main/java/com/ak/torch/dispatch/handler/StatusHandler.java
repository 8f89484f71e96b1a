/*
 * A request handler with no work of its own: it forwards the chain's arguments unchanged and
 * returns the next handler's Response as is.
 */
package com.ak.torch.dispatch.handler;

import com.ak.torch.core.services.datacenter.response.Response;
import com.ak.torch.dispatch.chain.RequestChain;

/**
 * 状态,交给下一个handler
 */
public final class StatusHandler implements RequestHandler {
    @Override
    public Response handle(RequestChain chain) {
        return chain.proceed(chain.getArgs());
    }
}

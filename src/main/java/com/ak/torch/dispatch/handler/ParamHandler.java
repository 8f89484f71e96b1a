/*
 * Validates the request args and ends the chain: it never calls proceed, so handlers placed after
 * it are not reached.
 */
package com.ak.torch.dispatch.handler;

import com.ak.torch.core.services.datacenter.response.ErrorCodeEnum;
import com.ak.torch.core.services.datacenter.response.Response;
import com.ak.torch.dispatch.RequestArgs;
import com.ak.torch.dispatch.chain.RequestChain;

/**
 * 参数校验,链上最后一个handler
 */
public final class ParamHandler implements RequestHandler {
    @Override
    public Response handle(RequestChain chain) {
        RequestArgs args = chain.getArgs();
        // An empty key is rejected like a null one, while the value is checked only for null.
        if (args.getKey() == null || args.getKey().isEmpty()) {
            return Response.error(ErrorCodeEnum.KEY_EMPTY.getCode(), ErrorCodeEnum.KEY_EMPTY.getValue());
        }
        if (args.getValue() == null) {
            return Response.error(ErrorCodeEnum.VALUE_EMPTY.getCode(), ErrorCodeEnum.VALUE_EMPTY.getValue());
        }
        return Response.success();
    }
}

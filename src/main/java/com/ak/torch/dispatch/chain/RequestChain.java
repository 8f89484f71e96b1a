/*
 * Runs a request through a list of handlers: proceed gives the handler at index a new chain at
 * index + 1, and each handler either calls proceed on it or returns a Response itself. Bad indices
 * and a repeated proceed come back as error responses, not exceptions.
 */
package com.ak.torch.dispatch.chain;

import com.ak.torch.core.services.datacenter.response.ErrorCodeEnum;
import com.ak.torch.core.services.datacenter.response.Response;
import com.ak.torch.dispatch.RequestArgs;
import com.ak.torch.dispatch.handler.RequestHandler;

import java.util.List;

/**
 * 请求链: 把请求交给下标处的handler,handler再向下一个传递
 */
public final class RequestChain {
    private final RequestArgs args;
    private final List<RequestHandler> handlers;
    private final int index;
    private final long startMillis;
    /**
     * 本链已执行次数
     */
    private int calls;

    public RequestChain(RequestArgs args, List<RequestHandler> handlers, int index, long startMillis) {
        this.args = args;
        this.handlers = handlers;
        this.index = index;
        this.startMillis = startMillis;
    }

    public final RequestArgs getArgs() {
        return args;
    }

    /**
     * 交给当前handler处理,每个链只能执行一次
     * @param args 请求参数
     * @return 处理结果
     */
    public Response proceed(RequestArgs args) {
        // A pass-through handler placed last reaches this check with index equal to size, e.g. the
        // node at index 3 with three handlers, and gets LIST_INDEX_ERROR.
        if (index < 0 || index >= handlers.size()) {
            return error(ErrorCodeEnum.LIST_INDEX_ERROR);
        }
        // Incremented before the check, so the first call sees 1 and passes and a second call
        // returns DO_SIZE_ERROR without reaching a handler.
        if (++calls > 1) {
            return error(ErrorCodeEnum.DO_SIZE_ERROR);
        }
        RequestChain next = new RequestChain(args, handlers, index + 1, startMillis);
        return handlers.get(index).handle(next);
    }

    private static Response error(ErrorCodeEnum code) {
        return Response.error(code.getCode(), code.getValue());
    }
}

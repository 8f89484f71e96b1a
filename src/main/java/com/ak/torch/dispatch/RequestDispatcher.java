/*
 * Runs a call through a chain of handlers and turns any failure into a fallback result. dispatch
 * wraps key, value and argument types in RequestArgs and passes them down a RequestChain of nine
 * RequestHandlers, returning a Response. dispatchSync wraps method, argument-type hash and return
 * type in ProcessArgs and passes them down a ProcessChain of nine ChainSteps, returning the
 * chain's result. Both chains also get 0 and the start time from System.currentTimeMillis. initAll
 * calls init on each RequestHandler that createHandlers produces.
 */
package com.ak.torch.dispatch;

import com.ak.torch.core.services.datacenter.response.Response;
import com.ak.torch.dispatch.chain.ProcessChain;
import com.ak.torch.dispatch.chain.RequestChain;
import com.ak.torch.dispatch.handler.BodyHandler;
import com.ak.torch.dispatch.handler.CacheHandler;
import com.ak.torch.dispatch.handler.ChainStep;
import com.ak.torch.dispatch.handler.ErrorHandler;
import com.ak.torch.dispatch.handler.FilterHandler;
import com.ak.torch.dispatch.handler.HeaderHandler;
import com.ak.torch.dispatch.handler.JsonHandler;
import com.ak.torch.dispatch.handler.LogHandler;
import com.ak.torch.dispatch.handler.LoggingHandler;
import com.ak.torch.dispatch.handler.ParamHandler;
import com.ak.torch.dispatch.handler.ProtocolHandler;
import com.ak.torch.dispatch.handler.ReportHandler;
import com.ak.torch.dispatch.handler.RequestHandler;
import com.ak.torch.dispatch.handler.RetryHandler;
import com.ak.torch.dispatch.handler.SchemaHandler;
import com.ak.torch.dispatch.handler.SignHandler;
import com.ak.torch.dispatch.handler.StatusHandler;
import com.ak.torch.dispatch.handler.TimeoutHandler;
import com.ak.torch.dispatch.handler.TimingHandler;
import com.ak.torch.dispatch.handler.ValidateHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 单次请求分发
 */
public final class RequestDispatcher {

    /**
     * 创建请求handler list
     * @return list
     */
    private static List<RequestHandler> createHandlers() {
        // Every call builds a new list of new handler instances, so no handler object is shared
        // between dispatches. The list order is the order in which the chain receives the
        // handlers.
        List<RequestHandler> handlers = new ArrayList<>();
        handlers.add(new TimingHandler());
        handlers.add(new BodyHandler());
        handlers.add(new StatusHandler());
        handlers.add(new HeaderHandler());
        handlers.add(new LoggingHandler());
        handlers.add(new ProtocolHandler());
        handlers.add(new SchemaHandler());
        handlers.add(new ReportHandler());
        handlers.add(new ParamHandler());
        return handlers;
    }

    /**
     * 分发单次请求
     * @param key api key
     * @param value api value
     * @param methodArgTypes 方法参数整形数组
     * @return 分发结果
     */
    public static Response dispatch(String key, Object value, int[] methodArgTypes) {
        // 构建参数
        RequestArgs args = RequestArgs.of(key, value, methodArgTypes);
        // 构建请求链
        RequestChain chain = new RequestChain(args, createHandlers(), 0, System.currentTimeMillis());
        // Any Throwable from the chain, Errors included, is turned into Response.error, so
        // dispatch itself never throws.
        try {
            // 分发请求,返回结果
            return chain.proceed(args);
        } catch (Throwable t) {
            // 发生异常,返回错误
            return Response.error(t);
        }
    }

    /**
     * 运行同步方法
     * @param method       方法名
     * @param argsTypeHash 参数类型hash值
     * @param returnType   返回类型
     * @return 返回结果,异常时为null
     */
    public static <T extends Object> T dispatchSync(String method, int argsTypeHash, int returnType) {
        // 构建参数
        ProcessArgs args = ProcessArgs.of(method, argsTypeHash, returnType);
        // 默认处理器列表
        List<ChainStep> handlers = new ArrayList<>();
        // A fixed sequence of nine steps, rebuilt on each call. Reordering these lines changes the
        // order in which the chain sees them.
        handlers.add(new SignHandler());
        handlers.add(new LogHandler());
        handlers.add(new JsonHandler());
        handlers.add(new TimeoutHandler());
        handlers.add(new CacheHandler());
        handlers.add(new ValidateHandler());
        handlers.add(new FilterHandler());
        handlers.add(new RetryHandler());
        handlers.add(new ErrorHandler());
        // 构建处理器链
        ProcessChain chain = new ProcessChain(args, handlers, 0, System.currentTimeMillis());
        // Every Throwable yields null, so a null return cannot tell a failure apart from a chain
        // that produced null.
        try {
            // 分发处理请求
            return chain.proceed(args);
        } catch (Throwable t) {
            // 处理异常
            return null;
        }
    }

    /**
     * 用参数依次初始化所有请求handler,忽略单个handler的异常
     * @param arg  初始化参数 字符串
     * @return 始终为true
     */
    public static boolean initAll(String arg) {
        // createHandlers makes new instances here too, so init runs on objects separate from the
        // ones a later dispatch builds.
        for (RequestHandler handler : createHandlers()) {
            // A failing handler is skipped and the loop goes on, so one bad init does not stop the
            // rest.
            try {
                handler.init(arg);
            } catch (Throwable ignored) {
            }
        }
        return true;
    }
}

/*
 * Forwards the args unchanged to the next step and returns its result as is.
 */
package com.ak.torch.dispatch.handler;

import com.ak.torch.dispatch.chain.ProcessChain;

/**
 * 日志,交给下一步
 */
public final class LogHandler implements ChainStep {
    @Override
    public <T> T handle(ProcessChain chain) {
        return chain.proceed(chain.getArgs());
    }
}

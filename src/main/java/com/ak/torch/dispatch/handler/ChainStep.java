package com.ak.torch.dispatch.handler;

import com.ak.torch.dispatch.chain.ProcessChain;

/**
 * 处理器链上的一步
 */
public interface ChainStep {
    <T> T handle(ProcessChain chain);
}

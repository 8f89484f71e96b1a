/*
 * Immutable chain node: proceed builds the node for index + 1 and passes it to the step at the
 * current index. Past the last step proceed returns null, which the pass-through steps return as
 * is.
 */
package com.ak.torch.dispatch.chain;

import com.ak.torch.dispatch.ProcessArgs;
import com.ak.torch.dispatch.handler.ChainStep;

import java.util.List;

/**
 * 处理器链: 把参数交给下标处的step,step再向下一个传递,链尾返回null
 */
public final class ProcessChain {
    private final ProcessArgs args;
    private final List<ChainStep> steps;
    private final int index;
    private final long startMillis;

    public ProcessChain(ProcessArgs args, List<ChainStep> steps, int index, long startMillis) {
        this.args = args;
        this.steps = steps;
        this.index = index;
        this.startMillis = startMillis;
    }

    public final ProcessArgs getArgs() {
        return args;
    }

    /**
     * The args given here, not this node's own, go to the next node, so a step can replace them.
     */
    public <T> T proceed(ProcessArgs args) {
        if (index >= steps.size()) {
            return null;
        }
        return steps.get(index).handle(new ProcessChain(args, steps, index + 1, startMillis));
    }
}

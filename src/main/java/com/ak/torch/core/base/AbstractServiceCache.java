/*
 * Abstract source of the list of BaseService instances it holds.
 */
package com.ak.torch.core.base;

import java.util.List;

public abstract class AbstractServiceCache {

    public abstract List<BaseService> getServices();
}

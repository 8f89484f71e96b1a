/*
 * Marks a registered service as a factory: lookups return the result of create() instead of the
 * registered object.
 */
package com.ak.torch.core.manager.listener;

import com.ak.torch.core.base.BaseService;

public interface NewInstanceListener {

    BaseService create();
}

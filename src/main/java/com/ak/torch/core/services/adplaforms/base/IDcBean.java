/*
 * Empty marker interface that declares no methods.
 */
package com.ak.torch.core.services.adplaforms.base;

public interface IDcBean {
}

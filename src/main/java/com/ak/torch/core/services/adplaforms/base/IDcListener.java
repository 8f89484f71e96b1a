package com.ak.torch.core.services.adplaforms.base;

/**
 * 打点监听
 */
public interface IDcListener {

}

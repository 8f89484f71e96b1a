/*
 * Marks express ad loaders as a kind of IAdLoader, adding no methods.
 */
package com.ak.torch.core.loader.express;

import com.ak.torch.core.services.adplaforms.loader.IAdLoader;

public interface TorchExpressAdLoader extends IAdLoader{}

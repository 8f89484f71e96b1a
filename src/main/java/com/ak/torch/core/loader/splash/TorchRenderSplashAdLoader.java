/*
 * Contract for loaders of rendered splash ads, adding nothing to IAdLoader.
 */
package com.ak.torch.core.loader.splash;

import com.ak.torch.core.services.adplaforms.loader.IAdLoader;

public interface TorchRenderSplashAdLoader extends IAdLoader {
}

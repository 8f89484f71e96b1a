/*
 * Contract for loaders of unified ads that also take a video option.
 */
package com.ak.torch.core.loader.unified;

import com.ak.torch.base.bean.TorchVideoOption;
import com.ak.torch.core.services.adplaforms.loader.IAdLoader;

public interface TorchUnifiedAdLoader extends IAdLoader {
    void setVideoOption(TorchVideoOption option);
}

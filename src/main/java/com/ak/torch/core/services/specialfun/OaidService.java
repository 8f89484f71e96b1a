/*
 * Service that starts fetching the OAID and reports the result, possibly null, through the given
 * listener.
 */
package com.ak.torch.core.services.specialfun;

import android.support.annotation.NonNull;

import com.ak.torch.core.base.BaseService;
import com.ak.torch.core.services.specialfun.listener.OnOaidUpdateListener;

public interface OaidService extends BaseService {

    void initOaid(@NonNull OnOaidUpdateListener listener);

}

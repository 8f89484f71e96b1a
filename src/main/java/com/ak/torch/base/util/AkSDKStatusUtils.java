/*
 * Treats a non-null object as proof of initialisation, logging a hint when it is null.
 */
package com.ak.torch.base.util;

import com.ak.torch.base.log.AkLogUtils;

public class AkSDKStatusUtils {

    public static boolean isInit(Object obj) {
        boolean isInit = obj != null;
        if (!isInit) {
            AkLogUtils.debug("Did you init the SDK ?");
        }
        return isInit;
    }

}

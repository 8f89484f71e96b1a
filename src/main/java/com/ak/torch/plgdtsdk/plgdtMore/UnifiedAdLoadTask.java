/*
 * A continuation run after InitAdSourceTask. It creates a native ad loader for the requested ad
 * space, with the requester as the listener for results, configures the loader and starts loading.
 * Results arrive in the requester's onADLoaded or onNoAD.
 */
package com.ak.torch.plgdtsdk.plgdtMore;

import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.context.ApplicationHelper;
import com.ak.torch.base.log.AkLogUtils;
import com.ak.torch.base.threadpool.task.Task;
import com.ak.torch.base.threadpool.task.TaskCallable;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeUnifiedAD;

final class UnifiedAdLoadTask implements TaskCallable<Void, Object> {

    private GdtUnifiedRequester requester;

    UnifiedAdLoadTask(GdtUnifiedRequester requester) {
        this.requester = requester;
    }

    @Override
    public Object then(Task<Void> task) {
        AkLogUtils.debug(" start request gdt unified ad ,ad space id is : " + requester.reqInfo.getPlSpace().plSpaceId);
        NativeUnifiedAD unifiedAD = new NativeUnifiedAD(ApplicationHelper.getAppContext(),
                requester.reqInfo.getPlSpace().plSpaceId, requester);
        unifiedAD.setBrowserType(BrowserType.Inner);
        unifiedAD.setMaxVideoDuration(60);
        // The download-confirm policy is set only when a custom UI is configured in SDKConfig;
        // otherwise the loader's own setting is left unchanged.
        if (SDKConfig.mTorchCustomUI != null) {
            unifiedAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        }
        // The ad count comes from the request info, with 10 passed in as the argument to getAdNum.
        unifiedAD.loadData(requester.reqInfo.getAdNum(10));
        return null;
    }
}

/*
 * Second step of a splash request, run after initialization. It builds a SplashAD for the
 * configured space id with a new SplashListener and the shared timeout, and stores it on the
 * requester so the listener can wrap it when the load arrives.
 */
package com.ak.torch.plgdtsdk.splash;

import com.ak.torch.base.context.ApplicationHelper;
import com.ak.torch.base.threadpool.task.Task;
import com.ak.torch.base.threadpool.task.TaskCallable;
import com.qq.e.ads.splash.SplashAD;

final class SplashLoadContinuation implements TaskCallable<Void, Object> {
    private GdtSplashRequesterService requester;

    SplashLoadContinuation(GdtSplashRequesterService requester) {
        this.requester = requester;
    }

    @Override
    public Object then(Task<Void> task) {
        requester.splashAD = new SplashAD(ApplicationHelper.getAppContext(), requester.reqInfo.getAdSourceInfo().getAdSourceSpaceId(), requester.new SplashListener(), GdtSplashRequesterService.timeoutMs);
        // Fetches only; showing is left to GdtSplashAdapter.show once the load callback has
        // produced an adapter.
        requester.splashAD.fetchAdOnly();
        return null;
    }
}

package com.ak.torch.specialfun;

import android.support.annotation.NonNull;

import com.ak.torch.base.context.ApplicationHelper;
import com.ak.torch.base.threadpool.task.Task;
import com.ak.torch.core.constants.ServiceTag;
import com.ak.torch.core.services.specialfun.OaidService;
import com.ak.torch.core.services.specialfun.listener.OnOaidUpdateListener;
import com.lucan.ajtools.annotations.AJService;
import com.qihoo.mysdk.report.session.OaidHelper;

/**
 * The SDK's OAID service: reads the OAID through OaidHelper, off the main thread, and hands it to
 * the listener.
 */
@AJService
public final class SpecialFunAdapter implements OaidService {

    @NonNull
    @Override
    public final String getTag() {
        return ServiceTag.OAID_INIT;
    }

    @Override
    public final void initOaid(@NonNull final OnOaidUpdateListener listener) {
        Task.callInBackground(() -> {
            listener.oaidUpdate(OaidHelper.getOaid(ApplicationHelper.getAppContext()));
            return null;
        });
    }
}

package com.qihoo.mysdk.report.abtest;

import android.content.Context;

/** What a resumed activity's data URL asks the SDK to do; this base does nothing. */
class AbTestAction {

    void execute(Context context, LocalAbTestManager manager) {
    }
}

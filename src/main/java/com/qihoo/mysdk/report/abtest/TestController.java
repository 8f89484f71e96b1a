/*
 * Declares the operations ABTestProvider.call passes to each appKey's cached controller:
 * initialisation, custom labels, joining a test, new-intent data, current tests, and activity
 * pause and resume.
 */
package com.qihoo.mysdk.report.abtest;

import android.content.Context;
import android.os.Bundle;

/**
 * 控制器
 */
interface TestController {


    void initialize(Context context, AbTestConfig config);

    void setCustomLabels(Bundle bundle);

    void joinTest(AbTestInfo joinTest);

    void onNewIntent(String dataString);

    AbTestInfo[] getCurrentTests();

    void onActivityPaused();

    void onActivityResumed(Bundle bundle);

}

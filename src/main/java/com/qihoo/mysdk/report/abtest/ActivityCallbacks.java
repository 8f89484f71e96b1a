/*
 * Base for Application.ActivityLifecycleCallbacks with all seven callbacks given empty bodies, so
 * a subclass overrides only the events it handles, for example just onActivityResumed. Being
 * abstract, it is used only through such subclasses.
 */
package com.qihoo.mysdk.report.abtest;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Activity lifecycle callbacks that do nothing unless overridden. */
abstract class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}

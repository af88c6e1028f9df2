/*
 * A single shared debug switch that is also an activity lifecycle callback. Of the callbacks, only
 * onActivityResumed does anything: it logs the resumed screen's class name through log(). Nothing
 * is written until toggle has turned the switch on, and screens are only logged once this instance
 * is registered as the app's lifecycle callbacks.
 */
package com.caltezo.utils.debug;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * The developer mode: while switched on (toggle), network log lines and the screens shown are
 * written to the log under the tag "RDebug".
 */
public final class RDebug implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "RDebug";
    private static final RDebug INSTANCE = new RDebug();
    /**
     * volatile, so a toggle on one thread is seen by log() on other threads. It starts false, so
     * logging is off until the first toggle.
     */
    private volatile boolean enabled;

    public static RDebug getInstance() {
        return INSTANCE;
    }

    private RDebug() {
    }

    public void toggle() {
        enabled = !enabled;
    }

    public void log(String content) {
        if (enabled) Log.d(TAG, content);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Logs the activity's full class name after "resumed ".
        log("resumed " + activity.getClass().getName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

/*
 * Keeps a count of started activities and tells every listener when that count goes from 0 to 1
 * (foreground) or from 1 to 0 (background). A stop caused by a configuration change, such as a
 * rotation, is remembered so that the next start does not fire a foreground event; for that stop
 * and the start that follows, neither event is sent. The activity resumed most recently is held
 * through a weak reference. Nothing is counted until init has registered this instance with the
 * Application.
 */
package com.caltezo.utils.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Counts started activities: the first start brings the app to the foreground, the last stop
 * sends it to the background. Also remembers the activity resumed last.
 */
public final class AppLifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    private static final AppLifecycleMonitor INSTANCE = new AppLifecycleMonitor();

    private final List<AppLifecycleListener> listeners = new ArrayList<>();
    private WeakReference<Activity> currentActivity;
    private int startedCount;
    /**
     * Set after the first init, so later calls do not register the callbacks a second time.
     */
    private boolean initialized;
    /**
     * Carries the stopped activity's isChangingConfigurations() result over to the next
     * onActivityStarted.
     */
    private boolean changingConfigurations;

    public static AppLifecycleMonitor getInstance() {
        return INSTANCE;
    }

    private AppLifecycleMonitor() {
    }

    public synchronized void init(Application application) {
        if (!initialized) {
            application.registerActivityLifecycleCallbacks(this);
            initialized = true;
        }
    }

    public synchronized void addListener(AppLifecycleListener listener) {
        // A listener that is already present is not added again, so each listener gets each event
        // once.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the count before the start. In a rotation, the stop takes the
        // count from 1 to 0 with the flag set, so no background event fires. The recreated
        // activity then takes it from 0 to 1 with the flag still set, so no foreground event
        // fires, and the line below resets the flag.
        if (startedCount++ == 0 && !changingConfigurations) {
            // Iterates over a copy, so a listener that adds a listener inside its callback does
            // not break the loop.
            for (AppLifecycleListener l : new ArrayList<>(listeners)) l.onForeground();
        }
        changingConfigurations = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        changingConfigurations = activity.isChangingConfigurations();
        // The startedCount > 0 check keeps the count from going negative when a stop arrives
        // without a counted start, for example when an activity had already started before init.
        if (startedCount > 0 && --startedCount == 0 && !changingConfigurations) {
            for (AppLifecycleListener l : new ArrayList<>(listeners)) l.onBackground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A weak reference, so remembering the activity does not stop it from being garbage
        // collected.
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is the one remembered, so destroying an older
        // activity keeps the newer one.
        if (getCurrentActivity() == activity) currentActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

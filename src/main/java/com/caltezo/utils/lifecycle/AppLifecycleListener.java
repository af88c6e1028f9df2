package com.caltezo.utils.lifecycle;

/**
 * Told when the first activity of the app starts and when the last one stops.
 */
public interface AppLifecycleListener {
    void onForeground();

    void onBackground();
}

package com.caltezo.utils.lifecycle;

/**
 * Told when the app as a whole goes to the background or comes back.
 */
public interface AppLifecycleListener {
    void onForeground();

    void onBackground();
}

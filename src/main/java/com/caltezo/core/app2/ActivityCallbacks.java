/*
 * Callback contract for lifecycle events; implementers must supply the memory, base-context,
 * configuration and foreground/background hooks, while onCreate and onTerminate default to no-ops.
 */
package com.caltezo.core.app2;

import android.content.Context;
import android.content.res.Configuration;

public interface ActivityCallbacks {
    default void onCreate() {
    }

    default void onTerminate() {
    }

    void onLowMemory();

    void onTrimMemory(int level);

    void attachBaseContext(Context base);

    void onConfigurationChanged(Configuration newConfig);

    void onBackground();

    void onForeground();
}

package com.caltezo.utils;

import android.app.Application;

/**
 * App-wide setup of this package's helpers.
 */
public final class AppUtils {
    private AppUtils() {
    }

    public static void init(Application application) {
        ContextUtils.init(application);
    }
}

package com.caltezo.utils;

import android.content.Context;

/**
 * Holds the application context for the helpers of this package; set once at app start.
 */
public final class ContextUtils {
    private static Context sContext;

    private ContextUtils() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}

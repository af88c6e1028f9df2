package com.caltezo.core.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Status bar helpers: keep the native status bar, or draw the content under a translucent one.
 */
public class StatusBarUtils {

    /**
     * With useStatusBar false the content reaches under a translucent status bar.
     */
    public static void setStatusBarMode(Activity activity, boolean useStatusBar) {
        setTranslucent(activity, !useStatusBar);
    }

    public static void applyStatusBar(Activity activity, boolean enabled) {
        setStatusBarMode(activity, enabled);
    }

    public static void setTranslucent(Activity activity, boolean translucent) {
        if (translucent) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}

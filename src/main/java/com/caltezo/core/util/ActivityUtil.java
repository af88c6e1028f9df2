package com.caltezo.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.WindowManager;

/**
 * Window set-up shared by screens with input fields.
 */
public class ActivityUtil {

    /** Lets the window shrink above the soft keyboard, so focused fields stay visible. */
    public static void setup(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void setupActivity(Activity activity) {
        setup(activity);
    }

    public static void fixStatusBar(Activity activity) {
        setup(activity);
    }

    public static void setTransparentStatusBar(Activity activity) {
        StatusBarUtils.setTranslucent(activity, true);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        ViewUtils.hideKeyboard(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    /** The activity a view's context stands for, unwrapping context wrappers; null if none. */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

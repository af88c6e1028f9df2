/*
 * Shows toasts: short and long ones through Toast.makeText, and a custom one whose view is a
 * white-text TextView on a given background resource.
 */
package com.caltezo.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short, long and custom-looking toasts.
 */
public class ToastUtils {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Text size in sp on the given background resource.
     */
    public static void showCustom(Context context, String text, int duration, int textSize, int bgRes) {
        TextView view = new TextView(context);
        // 12dp in pixels for the screen's density, e.g. 36px at density 3; top and bottom padding
        // are half of it.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setBackgroundResource(bgRes);
        Toast toast = new Toast(context);
        toast.setView(view);
        // duration goes straight to the toast, as Toast.LENGTH_SHORT or LENGTH_LONG.
        toast.setDuration(duration);
        toast.show();
    }
}

/*
 * Static view helpers on Android services: unit conversion, bar heights from resources and theme,
 * running code after layout or on the view's queue, hiding the keyboard, copying text and drawing
 * a view into a bitmap. Several methods are aliases that forward to one implementation.
 */
package com.caltezo.core.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * View helpers: sizes, posting after layout, keyboard, clipboard and view snapshots.
 */
public class ViewUtils {

    public static int dpToPx(Context context, int dp) {
        // Rounds the float conversion to the nearest pixel: 3dp at density 1.5 is 4.5 and becomes
        // 5.
        return Math.round(dpToPx(context, (float) dp));
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtils.getStatusBarHeight(context);
    }

    public static int getActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        // resolveAttribute returns false when the theme has no actionBarSize, and the height is
        // then 0. Otherwise the dimension is converted with the current display metrics.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static int getToolbarHeight(Context context) {
        return getActionBarHeight(context);
    }

    /**
     * Runs the action once, after the view's next layout pass.
     */
    public static void runOnLayout(final View view, final Runnable action) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                // Removing the listener before running the action makes it run once, on the first
                // layout pass after registration, and not on later passes.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }

    public static void post(View view, Runnable action) {
        view.post(action);
    }

    public static void postOnView(View view, Runnable action) {
        view.post(action);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(View view) {
        hideKeyboard(view.getContext(), view);
    }

    public static void hideSoftInput(Activity activity, View view) {
        hideKeyboard(activity, view);
    }

    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * Draws the view as it is laid out now into a new bitmap.
     */
    public static Bitmap createBitmap(View view) {
        // Each side is at least 1 because a zero-size bitmap cannot be created. Before layout this
        // gives a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * With useCache the view's drawing cache is built and copied; the caller destroys the cache.
     */
    public static Bitmap captureBitmap(View view, boolean useCache) {
        if (!useCache) return createBitmap(view);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap cache = view.getDrawingCache();
        // Bitmap.createBitmap(cache) makes a copy, so the result outlives the destroyed cache. A
        // null cache falls back to drawing the view into a new bitmap.
        return cache != null ? Bitmap.createBitmap(cache) : createBitmap(view);
    }
}

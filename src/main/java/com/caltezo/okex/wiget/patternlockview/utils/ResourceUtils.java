/*
 * Static wrappers that read a color and a dimension from Android resources for a given context.
 */
package com.caltezo.okex.wiget.patternlockview.utils;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

public class ResourceUtils {

    public static int getColor(@NonNull Context context, @ColorRes int colorId) {
        return ContextCompat.getColor(context, colorId);
    }


    public static float getDimension2(@NonNull Context context, @DimenRes int dimenId) {
        // getDimension returns the value already scaled to pixels for the current display metrics,
        // as a float.
        return context.getResources().getDimension(dimenId);
    }
}

package com.caltezo.core.util;

import android.content.Context;

/**
 * Screen and locale helpers.
 */
public class DensityUtil2 {

    /**
     * Whether the app's current locale has the given country code, such as "CN".
     */
    public static boolean isCountry(Context context, String country) {
        return country.equalsIgnoreCase(context.getResources().getConfiguration().locale.getCountry());
    }
}

/*
 * Reports which Android app packages are installed by scanning the package manager's list and
 * marking matching entries in a caller-supplied map. The single-package check builds a one-entry
 * map and reads the result back.
 */
package com.caltezo.sharesdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageUtils {
    public static boolean isPackageInstalled(Context context, String packageName) {
        Map<String, Boolean> packages = new HashMap<>();
        packages.put(packageName, false);
        checkInstalledPackages(context, packages);
        // The entry was put as false first, so this get returns a non-null value even when the
        // package is absent.
        return packages.get(packageName);
    }

    public static void checkInstalledPackages(Context context, Map<String, Boolean> packages) {
        try {
            // Locks on the passed context, so concurrent checks using the same context run one at
            // a time.
            synchronized (context) {
                List<PackageInfo> installed = context.getPackageManager().getInstalledPackages(0);
                for (PackageInfo packageInfo : installed) {
                    String packageName = packageInfo.packageName;
                    // Only keys already in the map are set to true; a stored false is still
                    // non-null, while an absent key reads as null and is never added.
                    if (packages.get(packageName) != null) {
                        packages.put(packageName, true);
                    }
                }
            }
        } catch (Exception e) {
            // On failure the map keeps the values it had before the call.
            e.printStackTrace();
        }
    }
}

// Stand-in for Bugly's upgrade and hot-fix switches: settings only, no upgrade is ever offered.
package com.tencent.bugly.beta;

import java.util.ArrayList;
import java.util.List;

public class Beta {
    public static boolean autoCheckUpgrade = true;
    public static List<Class<?>> canShowUpgradeActs = new ArrayList<>();
    public static long initDelay;
    public static boolean autoInit = true;
    public static boolean enableHotfix;
    public static boolean setPatchRestartOnScreenOff;
    public static boolean canNotifyUserRestart;

    /**
     * Empty here; Bugly's version installs Tinker so that hot-fix patches can load.
     */
    public static void installTinker(Object applicationLike) {
    }

    public static void checkUpgrade() {
        checkUpgrade(true, false);
    }

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
    }
}

/*
 * Configures the Bugly crash and upgrade SDK at startup and offers guarded upgrade checks.
 * initBugly must run first: it sets autoUpgradeEnabled only on non-"google" channels, and both
 * check methods do nothing while that flag is false. checkUpgradeOnce also records that it ran, so
 * its later calls are no-ops, while checkUpgrade may run any number of times.
 */
package com.caltezo.okex.util;

import android.app.Application;

import com.caltezo.biz.config.ConfigKt;
import com.caltezo.core.util.SPUtils;
import com.caltezo.okex.ui.MainActivity;
import com.caltezo.utils.ChannelUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

public class BuglyHelper {
    private static boolean autoUpgradeEnabled;
    private static boolean upgradeChecked;

    /* 以下是Bugly生效的设定 */
    // 非Google Play环境
    public static boolean isNotGooglePlay() {
        return !"google".equals(ChannelUtils.getChannel());
    }

    public static void initBugly(Application application) {
        // The Beta options are assigned before Bugly.init is called at the end of this method.
        Beta.autoCheckUpgrade = false;
        Beta.canShowUpgradeActs.add(MainActivity.class);
        Beta.initDelay = 1000L;

        // On the "google" channel, Beta auto-init and hotfix are off and autoUpgradeEnabled stays
        // false.
        if(isNotGooglePlay()) {
            Beta.autoInit = true;
            autoUpgradeEnabled = true;
            Beta.enableHotfix = true;
            // 设置锁屏时更新热更新补丁
            Beta.setPatchRestartOnScreenOff =true;
            // 检查到补丁后，询问用户是否立即生效（更新热更新补丁）
            Beta.canNotifyUserRestart =true;
        } else {
            Beta.autoInit = false;
            Beta.enableHotfix = false;
        }

        // Read from preferences with a default of false, then used both to mark a development
        // device and as init's third argument.
        boolean dev = SPUtils.getBoolean("bugly_dev_device", false);
        Bugly.setIsDevelopmentDevice(application, dev);
        Bugly.setAppChannel(application, "openex");
        Bugly.init(application, (String) ConfigKt.require("KEY_BUGLY_APP_ID"), dev);
    }

    // 注意！此方法只执行一次
    public static void checkUpgradeOnce() {
        if(autoUpgradeEnabled && !upgradeChecked) {
            Beta.checkUpgrade(false, false);
            upgradeChecked = true;
        }
    }



    // 注意！此方法可以执行多次
    public static void checkUpgrade() {
        if(autoUpgradeEnabled) Beta.checkUpgrade();
    }
}

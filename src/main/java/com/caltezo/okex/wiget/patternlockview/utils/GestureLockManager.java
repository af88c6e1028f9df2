/*
 * Keeps the gesture password and lock timing for each logged-in account in SPUtils storage, with
 * every key built from the current account's login name. recordLockTime stores a deadline of now
 * plus the timeout. refreshVerifyDue later compares the clock with that deadline and sets the
 * static verifyDue flag. isVerifyDue and openVerifyPage read the flag to decide whether the
 * gesture_verify route is opened. Without a saved password the timing calls do nothing and
 * verification is never due.
 */
package com.caltezo.okex.wiget.patternlockview.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.core.util.SPUtils;
import com.caltezo.orouter.ORouter;

public class GestureLockManager {

    private static boolean verifyDue = false;    //超时后为true,此时需要验证手势密码


    private static String passwordKeyFor(String name) {
        // Keys are per login name, e.g. user1 gives gesturePwduser1; the timeout and deadline keys
        // prefix this with time and status.
        return "gesturePwd" + name;
    }

    private static String getPasswordKey() {
        return passwordKeyFor(AccountManager.getInstance().getCurrentAccount().getLoginName());
    }

    public static boolean hasPassword() {
        return !TextUtils.isEmpty(SPUtils.getString(getPasswordKey(), ""));
    }

    public static boolean hasPasswordFor(String name) {
        return !TextUtils.isEmpty(SPUtils.getString(passwordKeyFor(name), ""));
    }

    public static void savePassword(String pwd) {
        SPUtils.put(getPasswordKey(), pwd);
    }

    public static String getPassword() {
        return SPUtils.getString(getPasswordKey(), "");
    }

    public static void clearPassword() {
        SPUtils.remove(getPasswordKey());
    }

    public static void clearPasswordFor(String name) {
        if (hasPasswordFor(name)) {
            SPUtils.remove(passwordKeyFor(name));
        }
    }


    private static String getTimeKey() {
        return "time" + getPasswordKey();
    }

    //单位: 分钟
    public static void setLockTimeout(int minutes) {
        SPUtils.put(getTimeKey(), minutes);
    }

    public static int getLockTimeout() {
        // Defaults to 2 minutes when no timeout has been saved for this account.
        return SPUtils.getInt(getTimeKey(), 2);
    }


    private static String getStatusKey() {
        return "status" + getPasswordKey();
    }

    public static void recordLockTime() {
        if (hasPassword()) {
            // If verification is already due, the deadline is now, so it stays due; otherwise,
            // with the default 2 minutes, it is now plus 2*60*1000 = 120000 ms.
            long time = isVerifyDue() ? 0 : getLockTimeout() * 60 * 1000;
            time += System.currentTimeMillis();
            SPUtils.put(getStatusKey(), time);
        }
    }

    public static void refreshVerifyDue() {
        if (hasPassword()) {
            long current = System.currentTimeMillis();
            // With no stored deadline, the default equals current, so current > current is false
            // and verification is not due.
            verifyDue = current > SPUtils.getLong(getStatusKey(), current);
        }
    }

    public static void clearVerifyDue() {
        verifyDue = false;
    }

    public static void setVerifyDue(boolean verifyDue) {
        GestureLockManager.verifyDue = verifyDue;
    }

    public static boolean isVerifyDue() {
        // The flag alone is not enough: once the password is removed, this is false even while
        // verifyDue is still set.
        return hasPassword() && verifyDue;
    }

    public static void openVerifyPage(Activity ctx) {
        if (isVerifyDue()) {
            ORouter.create(ctx).nav("gesture_verify");
        }
    }
}

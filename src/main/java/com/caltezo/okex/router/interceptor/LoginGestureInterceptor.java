package com.caltezo.okex.router.interceptor;

import android.content.Context;

import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.okex.wiget.patternlockview.utils.GestureLockManager;
import com.caltezo.orouter.IInterceptor;
import com.caltezo.orouter.ORouter;
import com.caltezo.orouter.Route;

/**
 * Sends the route to login when logged out, or to gesture_verify when
 * GestureLockManager.isVerifyDue() is true. Otherwise the route passes.
 */
public class LoginGestureInterceptor implements IInterceptor {

    @Override
    public boolean process(Context context, Route route) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            ORouter.create(context).put(route).nav("login");
            return true;
        } else if (GestureLockManager.isVerifyDue()) {
            ORouter.create(context).put(route).nav("gesture_verify");
            return true;
        }
        return false;
    }
}

/*
 * Sends a logged-out user to login when the route's url asks for it with a forcelogin query
 * parameter; every other route passes.
 */
package com.caltezo.okex.router.interceptor;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.orouter.IInterceptor;
import com.caltezo.orouter.ORouter;
import com.caltezo.orouter.Route;

public class ForceLoginInterceptor implements IInterceptor {

    @Override
    public boolean process(Context context, Route route) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            String url = route.getString("url");
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                // Boolean.parseBoolean accepts only "true", in any case: forcelogin=TRUE
                // redirects, while forcelogin=1 or a missing parameter lets the route pass.
                if (Boolean.parseBoolean(uri.getQueryParameter("forcelogin"))) {
                    ORouter.create(context).put(route).nav("login");
                    return true;
                }
            }
        }
        return false;
    }
}

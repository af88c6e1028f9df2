/*
 * Sends every route whose url is recognised as a Weex url to the weex page with the route's
 * bundle; other routes pass on.
 */
package com.caltezo.okex.router.interceptor;

import android.content.Context;

import com.caltezo.okex.weex.WeexConfigManager;
import com.caltezo.orouter.IInterceptor;
import com.caltezo.orouter.ORouter;
import com.caltezo.orouter.Route;

/**
 * Weex链接路由拦截
 */
public class WeexUrlInterceptor implements IInterceptor {

    @Override
    public boolean process(Context context, Route route) {
        String url = route.getString("url");
        if (WeexConfigManager.INSTANCE.isWeexUrl(url)) {
            // Returning true after this redirect stops the original route.
            ORouter.create(context).put(route.getBundle()).nav("weex");
            return true;
        }
        return false;
    }
}

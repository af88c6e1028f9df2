/*
 * Sends every route whose url is not recognised as a Weex url to the web page with the route's
 * bundle; WeexUrlInterceptor handles the opposite case.
 */
package com.caltezo.okex.router.interceptor;

import android.content.Context;

import com.caltezo.okex.weex.WeexConfigManager;
import com.caltezo.orouter.IInterceptor;
import com.caltezo.orouter.ORouter;
import com.caltezo.orouter.Route;

/**
 * Web链接路由拦截
 */
public class WebUrlInterceptor implements IInterceptor {

    @Override
    public boolean process(Context context, Route route) {
        String url = route.getString("url");
        if (!WeexConfigManager.INSTANCE.isWeexUrl(url)) {
            // Only the bundle is forwarded here, not the whole route.
            ORouter.create(context).put(route.getBundle()).nav("web");
            return true;
        }
        return false;
    }
}

/*
 * Maps an interceptor name to a newly built InterceptorMeta holding that name, an interceptor
 * class and a fixed integer, using a string switch.
 */
package com.caltezo.orouter.app;

import com.caltezo.okex.router.interceptor.EmailBindInterceptor;
import com.caltezo.okex.router.interceptor.ForceLoginInterceptor;
import com.caltezo.okex.router.interceptor.LoginGestureInterceptor;
import com.caltezo.okex.router.interceptor.PhoneBindInterceptor;
import com.caltezo.okex.router.interceptor.TradePwdInterceptor;
import com.caltezo.okex.router.interceptor.WebUrlInterceptor;
import com.caltezo.okex.router.interceptor.WeexUrlInterceptor;
import com.caltezo.orouter.model.InterceptorMeta;

public class InterceptorProvider {

    public static InterceptorMeta getInterceptor(String name) {
        // A switch on a null string throws NullPointerException, so null input is answered with
        // null before the switch is reached.
        if (name == null) {
            return null;
        }
        // Names match by exact string equality, so case counts; for example, interceptor_bind_pwd
        // gives TradePwdInterceptor with 10.
        switch (name) {
            case "interceptor_bind_email":
                return new InterceptorMeta("interceptor_bind_email",EmailBindInterceptor.class,6);
            case "interceptor_login":
                return new InterceptorMeta("interceptor_login",LoginGestureInterceptor.class,0);
            case "interceptor_bind_phone":
                return new InterceptorMeta("interceptor_bind_phone",PhoneBindInterceptor.class,5);
            case "interceptor_bind_pwd":
                return new InterceptorMeta("interceptor_bind_pwd",TradePwdInterceptor.class,10);
            case "interceptor_web_login":
                return new InterceptorMeta("interceptor_web_login",ForceLoginInterceptor.class,0);
            case "interceptor_web_protocol":
                return new InterceptorMeta("interceptor_web_protocol",WebUrlInterceptor.class,0);
            case "interceptor_weex_protocol":
                return new InterceptorMeta("interceptor_weex_protocol",WeexUrlInterceptor.class,5);
        }
        // Reached for any name not listed; each hit builds a fresh InterceptorMeta, so no instance
        // is shared between calls.
        return null;
    }
}

/*
 * Source-retained type annotation that maps a class to a route path, with an optional container
 * name and id and a list of interceptor names.
 */
package com.caltezo.orouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于标记路由在router表中的映射关系
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
public @interface Router {
    String path();
    String container() default "";
    int containId() default 0;
    // 拦截器
    String[] interceptor() default {};
}

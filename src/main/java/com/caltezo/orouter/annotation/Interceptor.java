/*
 * Source-retained type annotation that names a router interceptor and gives it an integer
 * priority.
 */
package com.caltezo.orouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记router拦截器
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
public @interface Interceptor {
    String name();
    int priority();
}

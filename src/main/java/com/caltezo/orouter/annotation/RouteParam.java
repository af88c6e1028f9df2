/*
 * Source-retained field annotation whose value names the route parameter that the annotated field
 * is bound to.
 */
package com.caltezo.orouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解需要绑定的路由参数
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD})
public @interface RouteParam {
    String value();
}

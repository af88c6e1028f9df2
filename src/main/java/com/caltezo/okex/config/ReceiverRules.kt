package com.caltezo.okex.config

// Gates read from Java as ReceiverRulesKt; values in okex.properties.

fun isHomeFeatureVisible(owner: Any?): Boolean = feature("isHomeFeatureVisible")

/** Whether the route interceptors (bound phone, trade password) check the account. */
fun isInterceptorEnabled(owner: Any?): Boolean = feature("isInterceptorEnabled")

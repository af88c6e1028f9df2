/*
 * Top-level string constants, compiled inline wherever they are referenced.
 */
package com.caltezo.biz.bean.common

const val REDBAG_CONFIG = "redbag"
const val MIN_ANDROID = "min_android"

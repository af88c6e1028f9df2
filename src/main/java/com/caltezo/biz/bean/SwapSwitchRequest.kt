/*
 * Carries a bundleId that defaults to empty, so the class can also be built with no arguments.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class SwapSwitchRequest(var bundleId: String = "")

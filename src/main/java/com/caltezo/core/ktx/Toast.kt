/*
 * Shows short, long and custom toasts through ToastUtils, always with the application context from
 * CoreApplication. Resource-id variants resolve the string first and then reuse the text variants.
 */
package com.caltezo.core.ktx

import com.caltezo.core.app.CoreApplication
import com.caltezo.core.widget.ToastUtils

/**
 * 显示消息(内容)
 */
fun String.showToastText() {
    ToastUtils.show(CoreApplication.appContext(), this)
}

/**
 * 显示消息(资源id)
 */
fun Int.showToastRes() {
    // -1 is treated as "no resource", so nothing is shown.
    if (this != -1) CoreApplication.appContext().getResources().getString(this).showToastText()
}

fun showCustomToast(resId: Int, duration: Int, textSize: Int, bgRes: Int) {
    // Like showToastRes, but passes duration, text size and background resource through unchanged.
    if (resId != -1) {
        ToastUtils.showCustom(
            CoreApplication.appContext(), CoreApplication.appContext().getResources().getString(resId),
            duration, textSize, bgRes
        )
    }
}

/**
 * 长显示消息(内容)
 */
fun String.showLongToastText() {
    ToastUtils.showLong(CoreApplication.appContext(), this)
}

/**
 * 长显示消息(资源id)
 */
fun Int.showLongToastRes() {
    if (this != -1) CoreApplication.appContext().getResources().getString(this).showLongToastText()
}

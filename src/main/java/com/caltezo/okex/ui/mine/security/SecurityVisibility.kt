/*
 * Maps an integer verification type to an Android visibility constant for three verification
 * controls. Each method returns VISIBLE for its own set of codes and GONE for every other code.
 * Type 6 shows all three controls.
 */
package com.caltezo.okex.ui.mine.security

import android.view.View

object SecurityVisibility {
    // 是否显示短信验证码
    @JvmStatic
    fun getSmsVisibility(type: Int): Int {
        return when (type) {
            1, 3, 5, 6 -> View.VISIBLE
            else -> View.GONE
        }
    }

    // 是否显示TOTP验证码
    @JvmStatic
    fun getTotpVisibility(type: Int): Int {
        return when (type) {
            0, 3, 4, 6 -> View.VISIBLE
            else -> View.GONE
        }
    }

    // 是否显示语音验证
    @JvmStatic
    fun getPhoneSwitchVisibility(type: Int): Int {
        return when (type) {
            2, 4, 5, 6 -> View.VISIBLE
            else -> View.GONE
        }
    }
}

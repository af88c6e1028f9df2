/*
 * Adds login-input checks to String: email format through Util, and an all-ASCII-digit test that
 * also passes an empty string.
 */
package com.caltezo.okex.ui.mine.login.fragment

import com.caltezo.core.util.Util

fun String.isEmail(): Boolean {
    return Util.isEmail(this)
}

fun String.isDigitsOnly(): Boolean {
    this.forEach { c ->
        if (c.toInt() !in 48..57) {
            return false
        }
    }
    return true
}

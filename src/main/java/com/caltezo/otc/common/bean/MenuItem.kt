/*
 * Pairs a symbol with an image URL, both mutable constructor properties.
 */
package com.caltezo.otc.common.bean

import android.support.annotation.Keep

@Keep
class MenuItem(var symbol: String, var imageUrl: String)

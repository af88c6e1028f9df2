/*
 * Shared row backgrounds, left null until a SwapPositionAdapter is constructed.
 */
package com.caltezo.okex.ui.swap.position

import android.graphics.drawable.Drawable

var greenDrawable: Drawable? = null

var redDrawable: Drawable? = null

package com.caltezo.okex.ui.market.kline.util

import android.view.animation.Animation
import android.view.animation.TranslateAnimation

/** The share sheet's platform row slides up from below its place. */
object ShareAnimations {
    fun create(): Animation = TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
    ).apply { duration = 300 }
}

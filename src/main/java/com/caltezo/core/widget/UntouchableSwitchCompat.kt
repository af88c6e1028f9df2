package com.caltezo.core.widget

import android.content.Context
import android.util.AttributeSet

/** [NotSwitchCompat] under its other name: a switch that taps don't toggle. */
class UntouchableSwitchCompat @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NotSwitchCompat(context, attrs)

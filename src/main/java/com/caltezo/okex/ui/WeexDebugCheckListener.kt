/*
 * Saves the weex debug switch state under "weex_is_debug" on each toggle. The constructor is
 * private, so the only instance comes from the companion.
 */
package com.caltezo.okex.ui

import android.widget.CompoundButton
import com.caltezo.core.util.SPUtils

internal class WeexDebugCheckListener private constructor() : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        SPUtils.put("weex_is_debug", isChecked)
    }

    companion object {
        val instance = WeexDebugCheckListener()
    }
}

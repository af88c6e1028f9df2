/*
 * On each click, fills the activity's weex URL field with the URL supplied by WeexConfigManager.
 */
package com.caltezo.okex.ui

import android.view.View
import com.caltezo.okex.weex.WeexConfigManager

internal class WeexUrlClickListener(private val activity: DebugActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        WeexConfigManager.getUrl { activity.et_weex.text = it }
    }
}

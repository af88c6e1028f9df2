/*
 * Home action block with key "home_action_view", whose mContainer visibility HomeActionCallback
 * sets.
 */
package com.caltezo.okex.ui.home.ui

import android.content.Context
import android.widget.LinearLayout
import com.caltezo.okex.ui.home.view.ActionFrameLayout

class HomeActionView(context: Context) : ActionFrameLayout(context) {
    override fun getKey() = "home_action_view"

    var mContainer: LinearLayout? = null
}

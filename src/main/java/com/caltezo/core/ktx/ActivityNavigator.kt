package com.caltezo.core.ktx

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Opens an activity of this app by class; does nothing without a context. */
object ActivityNavigator {

    @JvmStatic
    fun startActivity(context: Context?, target: Class<out Activity>) {
        context?.startActivity(Intent(context, target))
    }

    @JvmStatic
    fun start(context: Context?, target: Class<out Activity>) = startActivity(context, target)
}

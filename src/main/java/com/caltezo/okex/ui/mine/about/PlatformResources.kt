/*
 * Maps an integer platform code to that platform's icon and display name, both read from the
 * resources of the global application context. The two lookups do not cover the same codes: code 6
 * has a name but no icon, and codes 5 and 7 each get their own icon and label.
 */
package com.caltezo.okex.ui.mine.about

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp

fun getPlatformIcon(platform: Int): Drawable {
    val resource = OKexApp.appContext.resources
    // Any code not matched here, including 6, gets an empty BitmapDrawable rather than null, so
    // callers can always set the result on a view.
    return when (platform) {
        2 -> resource.getDrawable(R.drawable.icon_facebook)
        3 -> resource.getDrawable(R.drawable.icon_telegram)
        1 -> resource.getDrawable(R.drawable.icon_twitter)
        4 -> resource.getDrawable(R.drawable.icon_weibo)
        5 -> resource.getDrawable(R.drawable.icon_wechat_join_group)
        7 -> resource.getDrawable(R.drawable.icon_wechat_group)
        else -> BitmapDrawable()
    }
}


fun getPlatformName(platform: Int): String {
    val application = OKexApp.appContext
    // Unmatched codes return an empty string instead of throwing.
    return when (platform) {
        2 -> application.getString(R.string.facebook)
        3 -> application.getString(R.string.telegram)
        4 -> application.getString(R.string.weibo)
        1 -> application.getString(R.string.twitter)
        5 -> application.getString(R.string.wechat)
        6 -> application.getString(R.string.medium)
        7 -> application.getString(R.string.offcial_wechat_group_desc)
        else -> ""
    }
}

/*
 * Saves a bitmap and opens a share screen for it, and builds such bitmaps from a WebView or by
 * stacking several bitmaps top to bottom. showShareDialog asks for a permission first, and only
 * once it is granted does it write the bitmap to cache and add ShareFragment. The capture and
 * merge helpers return new RGB_565 bitmaps that can be passed into it.
 */
package com.caltezo.okex.ui

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.webkit.WebView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.util.BitmapUtils
import com.caltezo.core.widget.dialog.PermissionRequester
import com.caltezo.okex.ui.market.kline.ui.view.ShareFragment

fun <T : BaseActivity> showShareDialog(
    activity: T,
    bitmap: Bitmap?,
    fileName: String,
    message: String,
    showCode: Boolean
) {
    // Request code 1; nothing is saved or shown unless the callback reports the permission
    // granted.
    activity.permissionHelper.request(activity, 1, object : PermissionRequester.PermissionCallback {
        @SuppressLint("ClickableViewAccessibility")
        override fun onGranted() {
            val filePath = BitmapUtils.saveToCache(bitmap)
            //进入分享页面
            val transaction = activity.fragmentManager.beginTransaction()
            ShareFragment.newInstance(filePath, message, true, false).let {
                // fileName serves as both the fragment tag and the back-stack entry name; add
                // returns the transaction, so the chain continues on it.
                transaction.add(it, fileName)
            }.addToBackStack(fileName)
                .commit()
        }

        override fun onDenied(noPermissions: MutableList<String>) {

        }
    })
}

/**
 * 截取当前页面
 */
fun captureWebView(webView: WebView): Bitmap? {
    val width: Int = (webView.width)
    // Content height is multiplied by the zoom, e.g. scale 2.0 with contentHeight 1000 gives a
    // 2000-pixel-tall bitmap.
    val height = (webView.scale * webView.contentHeight).toInt()
    // Returns null when the view has no width yet or no content height.
    return if (width > 0 && height > 0) {
        Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565).also { bitmap ->
            webView.draw(Canvas(bitmap))
        }
    } else null
}

/**
 * 自上而下的方式合并多张等宽的Bitmap
 */
fun mergeBitmapsVertically(vararg bitmaps: Bitmap): Bitmap {
    //计算所有Bitmap的最大宽度与总高度
    val totalWidth = bitmaps.maxByOrNull { it.width }!!.width
    // Width is the widest input and height the sum, so narrower bitmaps leave an undrawn strip on
    // the right; with no arguments maxByOrNull yields null and the !! throws.
    val totalHeight = bitmaps.sumBy { it.height }

    //生成新bitmap
    val resultBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.RGB_565)
    val canvas = Canvas(resultBitmap)
    var startY = 0
    bitmaps.forEach {
        // Each bitmap is drawn at the left edge, directly below the one before, e.g. heights 300
        // and 500 put the second at y 300 in an 800-pixel result.
        canvas.drawBitmap(it, 0f, startY.toFloat(), null)
        startY += it.height
    }
    return resultBitmap

}

/*
 * Kotlin extensions for views: inflating layouts, casting found views, hiding the soft keyboard,
 * showing toasts, loading images with Glide, and resizing or spacing TabLayout tabs. The tab
 * changes are posted to the view's message queue, so they run after the calling code returns.
 * Errors inside those posted blocks are printed and swallowed.
 */
package com.caltezo.core.ktx

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.support.annotation.LayoutRes
import android.support.design.widget.TabLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.caltezo.core.util.RoundedTransformation
import java.io.File

/**
 * The parent supplies layout params even when attachToRoot is false, so the inflated root keeps
 * its XML layout attributes.
 */
fun ViewGroup.inflate2(@LayoutRes layoutRes: Int, attachToRoot: Boolean): View =
        LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/**
 * T is inferred from the caller; the cast is unchecked, so a mismatched type only fails where the
 * result is used.
 */
fun <T: View> View.findView(id: Int): T
				= findViewById(id) as T

fun Activity.hideKeyboard() {
    val view = this.currentFocus
    // Without a focused view there is no window token to pass, so nothing is hidden.
    if (view != null) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

fun Fragment.toast(s: String?) = Toast.makeText(activity, s, Toast.LENGTH_SHORT).show()

fun ImageView.loadImage(url: String?) {
    // Null or empty URLs are skipped, leaving whatever image the view already shows.
    if (!url.isNullOrEmpty()) Glide.with(context).load(url).crossFade().into(this)
}

fun ImageView.loadThumbnail(url: String?) {
    if (!url.isNullOrEmpty()) Glide.with(context).load(url).override(200, 200).crossFade().into(this)
}

fun ImageView.loadImage(file: File?) {
    // Only a file that exists is loaded; otherwise the view is left unchanged.
    if (file != null && file.exists()) Glide.with(context).load(file).crossFade().into(this)
}

fun ImageView.loadImageCropped(url: String?) {
    if (!url.isNullOrEmpty()) Glide.with(context).load(url).centerCrop().into(this)
}

fun ImageView.loadRoundedImage(url: String?, width: Int, height: Int) {
    // Unlike the other loaders, this one passes a null or empty URL straight to Glide.
    Glide.with(context).load(url).override(width, height).transform(RoundedTransformation(context, 8)).into(this)
}

fun hideKeyboard(context: Context, view: View) {
    // Any failure, such as a failed service cast, is printed and ignored.
    try {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun TabLayout.adjustTabs() {
    post {
        try {
            // The first child is taken to be the strip holding the tab views; any other type
            // throws, and the catch skips all remaining work.
            val tabStrip = this.getChildAt(0) as LinearLayout
            for (i in 0 until tabStrip.childCount) {
                //获取mTextView对象
                val tabView = tabStrip.getChildAt(i)
                // Reads the tab view's private textView field (design 28.0.0) by reflection. If the
                // field is missing, the catch below ends the loop, so later tabs keep their default
                // layout and the indicator height is never set.
                val textViewField = tabView.javaClass.getDeclaredField("textView")
                textViewField.isAccessible = true
                val mTextView = textViewField.get(tabView) as TextView
                tabView.setPadding(0, 0, 0, 0)
                //获取字体宽
                var width = mTextView.width
                var tabWidth = tabView.width
                // A width of 0 means the view is not laid out yet, so measure with unspecified
                // specs to get its natural width.
                if (width == 0) {
                    mTextView.measure(0, 0)
                    width = mTextView.measuredWidth
                }
                if (tabWidth == 0) {
                    tabView.measure(0, 0)
                    tabWidth = tabView.measuredWidth
                }
                // Each tab shrinks to its text width, centred by equal margins less 10dp; tab
                // 300px, text 120px, 10dp = 30px gives (300-120)/2-30 = 60px per side.
                val tabMargin = (tabWidth - width) / 2 - 10f.dpToPx(context)
                val params = tabView.layoutParams as LinearLayout.LayoutParams
                params.width = width
                params.leftMargin = tabMargin
                params.rightMargin = tabMargin
                tabView.layoutParams = params
                tabView.invalidate()
            }
            // This is reached only if every tab was adjusted, since any exception jumps past it.
            setSelectedTabIndicatorHeight(2f.dpToPx(context))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun TabLayout.setTabSpacing(spacing: Int) {
    post {
        try {
            val tabStrip = this.getChildAt(0) as LinearLayout
            // Every tab except the last gets the pixel spacing as its right margin, so no gap
            // follows the final tab.
            for (i in 0 until tabStrip.childCount - 1) {
                val tabView = tabStrip.getChildAt(i)
                val layoutParams = (tabView.layoutParams as ViewGroup.MarginLayoutParams)
                layoutParams.rightMargin = spacing
                tabView.layoutParams = layoutParams
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

package com.caltezo.core.widget

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.R

/**
 * The screens' title bar: a back arrow (finishes the activity unless a listener is set), a title,
 * and a sub-title on the right that acts as a button ("sub do"). A status-bar spacer sits above it.
 */
class AppBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val statusView = View(context)
    private val bar = FrameLayout(context)
    private val backView = ImageView(context)
    private val titleView = TextView(context)
    private val subTitleView = TextView(context)

    /** Height of the bar below the status bar, in pixels. */
    val appBarHeight: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, resources.displayMetrics)

    var title: CharSequence?
        get() = titleView.text
        set(value) { titleView.text = value }

    init {
        orientation = VERTICAL
        addView(statusView, LayoutParams(LayoutParams.MATCH_PARENT, 0))
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, appBarHeight.toInt()))
        val pad = (appBarHeight / 4).toInt()
        backView.setImageResource(R.drawable.abc_ic_ab_back_material)
        backView.setPadding(pad, pad, pad, pad)
        backView.setOnClickListener { (context as? Activity)?.finish() }
        bar.addView(backView, FrameLayout.LayoutParams(appBarHeight.toInt(), appBarHeight.toInt(), Gravity.START or Gravity.CENTER_VERTICAL))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        titleView.setSingleLine()
        bar.addView(titleView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        subTitleView.setPadding(pad, pad, pad, pad)
        subTitleView.visibility = View.GONE
        bar.addView(subTitleView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
        val a = context.obtainStyledAttributes(attrs, R.styleable.AppBarView)
        title = a.getString(R.styleable.AppBarView_appBarTitle)
        a.getString(R.styleable.AppBarView_appBarSubTitle)?.let { setSubTitle(it) }
        a.recycle()
    }

    fun setTitle(resId: Int) = titleView.setText(resId)

    fun setTitle(title: String) { titleView.text = title }

    fun setTitleVisible(visibility: Int) {
        titleView.visibility = visibility
    }

    fun setSubTitle(text: String?) {
        subTitleView.text = text
        subTitleView.visibility = View.VISIBLE
    }

    fun setSubTitleVisible(visibility: Int) {
        subTitleView.visibility = visibility
    }

    fun setSubDoVisible(visibility: Int) = setSubTitleVisible(visibility)

    fun setSubDoListener(listener: View.OnClickListener?) = subTitleView.setOnClickListener(listener)

    fun setBackListener(listener: View.OnClickListener?) = backView.setOnClickListener(listener)

    fun setBackImageVisible(visibility: Int) {
        backView.visibility = visibility
    }

    fun setBackGround(drawable: Drawable?) {
        bar.background = drawable
    }

    fun setStatusBackGround(drawable: Drawable?) {
        statusView.background = drawable
    }

    companion object {
        /** The system status bar's height in pixels (0 when the platform names none). */
        @JvmStatic
        fun getStatusBarHeight(): Int {
            val res = Resources.getSystem()
            val id = res.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) res.getDimensionPixelSize(id) else 0
        }
    }
}

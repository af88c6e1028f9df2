/*
 * An app bar preset that, from every constructor, sets the background and status bar to the white
 * background color. It also sets the divider color, the back icon, and the title and subtitle
 * colors and sizes.
 */
package com.caltezo.otc.b2c.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import com.caltezo.core.widget.AppBarView
import com.caltezo.otc.R

class OtcAppBarView : AppBarView {
    constructor(context: Context) : super(context) {
        applyDefaults(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyDefaults(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        applyDefaults(context, attrs)
    }

    /**
     * Runs after the superclass constructor, so these calls come after anything that constructor
     * set for the same properties.
     */
    private fun applyDefaults(context: Context, attributeSet: AttributeSet?) {
        setBackGroundColor(ContextCompat.getColor(context, R.color.white_background_color))
        setStatusBarColor(ContextCompat.getColor(context, R.color.white_background_color))
        setDividerColor(ContextCompat.getColor(context, R.color.list_divider_color))
        setBackImageResource(R.drawable.nav_back)
        setTitleColor(ContextCompat.getColor(context, R.color.title_color))
        setTitleSize(17f)
        setSubTitleColor(ContextCompat.getColor(context, R.color.subtitle_color))
        setSubTitleSize(14f)
    }
}

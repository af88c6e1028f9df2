/*
 * Sets a TextView's typeface from an asset font picked by the integer font_name attribute.
 * FontCache maps that integer to an asset file name and keeps one Typeface per name, so each font
 * asset is loaded once and then shared by every view. getTypeface exposes the same cache to other
 * code.
 */
package com.caltezo.core.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import com.caltezo.core.R
import java.util.HashMap

class NumericTextView : TextView {
    constructor(context: Context) : super(context) {
        // Without attributes nothing is applied and the default typeface stays.
        applyAttributes(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        attrs?.run {
            val array = context.obtainStyledAttributes(attrs, R.styleable.NumericTextView)
            // An unset attribute gives 0, the regular font; an index with no entry, such as 5,
            // maps to null and also falls back to regular.
            val index = array.getInt(R.styleable.NumericTextView_font_name, 0)
            val fontName = FontCache.fontNames[index] ?: FontCache.DEFAULT_DIN_REGULAR
            setFontName(fontName)
            array.recycle()
        }
    }

    fun setFontName(fontName: String) {
        typeface = getTypeface(fontName, context)
    }

    private object FontCache {
        val fontNames = HashMap<Int, String>()
        private val typefaceCache = HashMap<String, Typeface>()

        const val DEFAULT_DIN_REGULAR = "DIN-Regular.otf"
        const val DEFAULT_DIN_MEDIUM = "DIN-Medium.otf"

        init {
            fontNames[0] = DEFAULT_DIN_REGULAR
            fontNames[1] = DEFAULT_DIN_MEDIUM
        }

        fun loadTypeface(fontName: String, context: android.content.Context): Typeface {
            // Typeface.createFromAsset throws when the asset is missing, so nothing is cached for
            // a bad name.
            val typeface = if (typefaceCache[fontName] == null) {
                android.graphics.Typeface.createFromAsset(context.getAssets(), fontName)
                        .also { typefaceCache[fontName] = it }
            } else {
                typefaceCache[fontName]!!
            }
            return typeface
        }
    }

    companion object {

        fun getTypeface(fontName: String, context: android.content.Context): Typeface = FontCache.loadTypeface(fontName, context)
    }
}

/*
 * A key/value row that inflates item_place_holder into itself, finds its two TextViews and sets
 * the key text from the keyContent XML attribute. setKey and setValue replace either text later.
 */
package com.caltezo.otc.c2c.ui.trade.placeorder.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.core.ktx.findView
import com.caltezo.otc.R

class PlaceHolderItemView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    var mTvKey: TextView? = null
    var mTvValue: TextView? = null

    init {
        inflate(context,R.layout.item_place_holder,this)
        mTvKey = findView(R.id.tv_key)
        mTvValue = findView(R.id.tv_value)

        val vt = context.obtainStyledAttributes(attrs, R.styleable.PlaceHolderItemView)
        // getString returns null when the attribute is absent, and the key then shows no text.
        mTvKey?.text = vt.getString(R.styleable.PlaceHolderItemView_keyContent)
        vt.recycle()
    }

    fun setValue(value:String){
        mTvValue?.text =value
    }

    fun setKey(key:String){
        mTvKey?.text =key
    }

}

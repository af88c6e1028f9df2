/*
 * Home tip block with key "home_tip_view". TipCallback fills mData and mTitle and sets its
 * visibility. A click listener can be kept in mOnTipClick.
 */
package com.caltezo.okex.ui.home.ui

import android.content.Context
import android.widget.TextView
import com.caltezo.biz.bean.HomeBean
import com.caltezo.okex.ui.home.view.ActionFrameLayout

class HomeTipView(context: Context) : ActionFrameLayout(context) {

    override fun getKey() = "home_tip_view"

    var mTitle: TextView? = null
    var mOnTipClick: TipClickListener? = null
    var mData: HomeBean.TipResp? = null

    fun setOnTipClickListener(onTipClickListener: TipClickListener) {
        mOnTipClick = onTipClickListener
    }

    interface TipClickListener

}

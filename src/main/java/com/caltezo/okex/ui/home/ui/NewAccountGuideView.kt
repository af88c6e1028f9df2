/*
 * Two-button guide view used by the new-account dialog. It inflates its layout into itself and
 * forwards each button click to a callback that can be replaced.
 */
package com.caltezo.okex.ui.home.ui

import android.content.Context
import android.os.Build
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.caltezo.core.ktx.bindView
import com.caltezo.core.util.RoundOutlineProvider
import com.caltezo.okex.R

class NewAccountGuideView(context: Context) : ConstraintLayout(context) {
    private val mBtnNew: Button by bindView(R.id.btn_new)
    private val mBtnOld: Button by bindView(R.id.btn_old)

    /**
     * No-op defaults mean a click before a setter is called does nothing; the listeners call
     * whichever lambda is current, so setters may run after init.
     */
    private var onNewClick: (View) -> Unit = {}
    private var onOldClick: (View) -> Unit = {}

    init {
        // The buttons are looked up in this inflated layout, so inflation must come first.
        LayoutInflater.from(context).inflate(R.layout.view_new_account_guide1, this)
        // outlineProvider is a View property from API 21, so older versions skip the rounding.
        if(Build.VERSION.SDK_INT >= 21){
            mBtnNew.outlineProvider = RoundOutlineProvider(4)
            mBtnOld.outlineProvider = RoundOutlineProvider(4)
        }

        mBtnNew.setOnClickListener({
            onNewClick(it)
        })
        mBtnOld.setOnClickListener({
            onOldClick(it)
        })
    }

    fun setOnNewClick(onClick: (View) -> Unit) {
        onNewClick = onClick
    }

    fun setOnOldClick(onClick: (View) -> Unit) {
        onOldClick = onClick
    }
}

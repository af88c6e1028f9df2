/*
 * Hosts a single order history list, chosen by the history type and system type passed through the
 * intent. initData sets the title for the spot or futures type, then builds the fragment with
 * OrderHistoryFragment.factory and puts it in fl_container. fg must be set there before onStart
 * uses it. start() launches the screen with the matching extras.
 */
package com.caltezo.okex.ui.spot.orderhistory

import android.content.Context
import android.content.Intent
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.lifecycle.Trackable
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R

/**
 * 订单历史入口
 */
class OrderHistoryActivity : BaseActivity(), Trackable {
    override fun getLayoutId(): Int = R.layout.activity_spot_history

    val v_app_bar: AppBarView by bindView(R.id.v_app_bar)
    private var historyType = 0
    private var systemType = ""
    lateinit var fg: LazyFragment

    override fun initData() {
        historyType = intent.getIntExtra("order_historyType", 0)
        systemType = intent.getStringExtra("systemType")
        // A type that matches neither spot nor futures keeps the app bar's default title.
        if (historyType == OrderHistoryFragment.factory.spotType()) {
            v_app_bar.setTitle(R.string.my_order)
        } else if (historyType == OrderHistoryFragment.factory.futuresType()) {
            v_app_bar.setTitle(R.string.futures_order_history)
        }

        fg = OrderHistoryFragment.factory.newInstance(historyType, systemType) as LazyFragment
        fragmentManager.beginTransaction().replace(R.id.fl_container, fg).commit()
    }

    // The lazy list loads only while shown: it follows this screen's start and stop, as the futures history does.
    override fun onStart() {
        super.onStart()
        fg.updateUserVisibility(true, true)
    }

    override fun onStop() {
        super.onStop()
        fg.updateUserVisibility(false, false)
    }

    /**
     * These extra keys must match the ones read in initData.
     */
    companion object Starter {
        fun start(context: Context, historyType: Int, systemType: String) {
            val intent = Intent(context, OrderHistoryActivity::class.java)
            intent.putExtra("order_historyType", historyType)
            intent.putExtra("systemType", systemType)
            context.startActivity(intent)
        }
    }
}

package com.caltezo.okex.ui.mine.asset

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.R

/** The texts a screen shows, depth first; views with the given id only when one is named. */
fun texts(view: View, id: Int = 0): List<String> = when {
    view is TextView && (id == 0 || view.id == id) -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), id) }
    else -> emptyList()
}

/** Whether an account header shows the total worth usdt, in BTC at the stand-in's btc_usdt price. */
fun showsTotal(screen: View, usdt: Double) = NetTestSupport.await {
    texts(screen, R.id.tv_btc_asset).any { Math.abs((it.toDoubleOrNull() ?: 0.0) - usdt / 6500.5) < 1e-6 }
}

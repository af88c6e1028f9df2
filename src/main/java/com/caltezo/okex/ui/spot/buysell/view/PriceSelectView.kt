/*
 * Row of four choices that marks the clicked one as selected and reports a fraction of 0.25, 0.5,
 * 0.75 or 1.0 to the callback given to setCallBack. Selection is shown through each view's
 * selected state, which callers can also set or clear directly.
 */
package com.caltezo.okex.ui.spot.buysell.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R

class PriceSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null until setCallBack is called; clicks before then still change the selection.
     */
    private var callBack: ((Double) -> Unit)? = null
    val tv_one: TextView by bindView(R.id.tv_one)
    val tv_two: TextView by bindView(R.id.tv_two)
    val tv_three: TextView by bindView(R.id.tv_three)
    val tv_four: TextView by bindView(R.id.tv_four)
    /**
     * The index order matches the positions that selectItem uses.
     */
    val list by lazy { arrayOf(tv_one, tv_two, tv_three, tv_four) }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_price_select, this)
        tv_one.setOnClickListener {
            selectItem(0)
            callBack?.invoke(0.25)
        }
        tv_two.setOnClickListener {
            selectItem(1)
            callBack?.invoke(0.5)
        }
        tv_three.setOnClickListener {
            selectItem(2)
            callBack?.invoke(0.75)
        }
        tv_four.setOnClickListener {
            selectItem(3)
            callBack?.invoke(1.0)
        }
    }

    /**
     * 传回去的值是百分比
     */
    fun setCallBack(callBack: ((Double) -> Unit)) {
        this.callBack = callBack
    }

    /**
     * Selects only the view at position; a position outside 0 to 3 leaves all four unselected.
     */
    fun selectItem(position: Int) {
        list.forEachIndexed { index, textView ->
            textView.isSelected = (index == position)
        }
    }

    fun clearSelection() {
        list.forEach { it.isSelected = false }
    }
}

/*
 * Draws a horizontal strip of order steps. Each label is an OrderStepView, and each gap between
 * two labels is a weighted line, all placed in ll_step_container. setSteps rebuilds the strip,
 * storing each label with the line after it in views, and then calls setCurrentStep to mark the
 * leading steps as selected. init takes the first labels and step from XML attributes. bind
 * replaces them with the buy or sell label array, and hides the whole view unless the order status
 * is new.
 */
package com.caltezo.otc.c2c.ui.order.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.caltezo.core.ktx.findView
import com.caltezo.core.util.DensityUtil
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.C2COrderDetail

/**
 * C2C订单详情 -- 状态
 */
class C2COrderDetailStepView(ctx: Context, val attrs: AttributeSet) : FrameLayout(ctx, attrs) {

    /**
     * Counts how many leading steps are selected; setCurrentStep keeps it between 0 and
     * views.size.
     */
    var step = 0
    var views = ArrayList<StepItem>()
    var ll_step_container: LinearLayout? = null

    init {
        View.inflate(ctx, R.layout.c2c_order_detail_step_view, this)
        ll_step_container = this.findView(R.id.ll_step_container)
        val typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.C2COrderDetailStepView)
        step = typedArray.getInt(R.styleable.C2COrderDetailStepView_step, 0)
        val stepTexts = typedArray.getTextArray(R.styleable.C2COrderDetailStepView_list)
        typedArray.recycle()

        val list = ArrayList<String>()
        stepTexts.forEach {
            list.add(it.toString())
        }
        setSteps(list, step)
    }

    fun setCurrentStep(index: Int) {
        // Clamps index to 0..views.size. For example, -2 becomes 0, and 7 with four steps becomes
        // 4, so all four steps are selected.
        when {
            index < 0 -> step = 0
            index > views.size -> step = views.size
            else -> step = index
        }
        // Item i and the line after it are selected when step > i. So step 2 selects items 0 and 1
        // and the lines that follow them.
        views.forEachIndexed { i, stepItem ->
            val select = step > i
            stepItem.itemView?.setSelect(select)
            stepItem.lineView?.isSelected = select
        }
    }

    fun setSteps(list: ArrayList<String>, index: Int) {
        val count = list.size
        // Clearing both the container and views keeps them matched when bind rebuilds the strip
        // again.
        ll_step_container?.removeAllViews()
        views.clear()
        list.forEachIndexed { i, s ->
            val item = StepItem()
            val itemView = OrderStepView(context)
            itemView.setValue(s)
            ll_step_container?.addView(itemView)
            item.itemView = itemView

            // a connecting line follows every step except the last one
            if (i < count - 1) {
                val line = createLine(count)
                ll_step_container?.addView(line)
                // The last StepItem has no line after it, so its lineView stays null.
                item.lineView = line.findView(R.id.line)
            }
            views.add(item)
        }
        setCurrentStep(index)
    }

    private fun createLine(count: Int): View {
        val line = View.inflate(context, R.layout.line_c2c_order_detail_step, null)
        val lineView: View = line.findView(R.id.line)
        //every line width
        val llp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        // Weight 1 shares the free width evenly among the lines, and the inner line is centered
        // inside that share.
        llp.weight = 1f
        line.layoutParams = llp

        //line width
        val width = when (count) {
            2 -> 3
            3 -> 2
            else -> 1
        }
        // The width is dp2px(width * 20f). Two steps give 60dp
        // lines, three give 40dp, and more give 20dp.
        val lineWidth = DensityUtil.dp2px(context, width * 20f)
        val flp = lineView.layoutParams as FrameLayout.LayoutParams
        flp.width = lineWidth
        flp.gravity = Gravity.CENTER
        lineView.layoutParams = flp
        return line
    }

    fun bind(data: C2COrderDetail, buy: Boolean) {
        if (data.orderStatus == "new") {
            val stepsRes = if (buy) R.array.c2c_buy_order_detail else R.array.c2c_sell_order_detail
            val stepNames = context.resources.getStringArray(stepsRes)
            val list = ArrayList<String>()
            stepNames.forEach {
                list.add(it.toString())
            }
            // Unpaid orders on either side stop at step 1. Otherwise buy orders go to step 3 and
            // sell orders to step 2.
            setSteps(list, if (buy) {
                if (data.paymentStatus == "unpaid") 1 else 3
            } else {
                if (data.paymentStatus == "unpaid") 1 else 2
            })
            visibility = View.VISIBLE
        } else visibility = View.GONE
    }

    class StepItem {
        var itemView: OrderStepView? = null
        var lineView: View? = null
    }
}

/*
 * Shows a bottom dialog that lists receipt accounts through PaySelectAdapter and marks the one
 * whose id matches selectedAccountId. Callers set selectedAccountId, accountList and onSelected
 * before the view is created. onViewCreated copies them into the adapter once. After that,
 * assigning a new id, a new list or a new callback to these fields does not reach the adapter.
 * Tapping a row only invokes onSelected; this class neither moves the check mark nor closes the
 * dialog.
 */
package com.caltezo.otc.c2c.ui.order.detail.dialog

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.caltezo.core.app2.AppContextHolder
import com.caltezo.core.base.BaseDialogFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.dpToPx
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.UserReceiptAccountVo

/**
 *  支付方式选择弹窗
 */
class C2CPaySelectDialogFragment : BaseDialogFragment() {

    // 支付方式id
    var selectedAccountId: Long = 0

    // 支付方式列表
    var accountList: ArrayList<UserReceiptAccountVo> = arrayListOf()

    private val rvPay: RecyclerView by bindView(R.id.rv_pay)

    private val adapter: PaySelectAdapter by lazy { PaySelectAdapter() }

    /**
     * FEATURE_NO_TITLE must be requested before the content is inflated, so the window is set up
     * first. The window is set to full width, 340 dp converted to pixels for the height, anchored
     * to the bottom, and given the toast animation. The !! throws if the dialog does not exist
     * yet.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val window = dialog.window!!
        window.requestFeature(Window.FEATURE_NO_TITLE)
        window.decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = 340f.dpToPx(AppContextHolder.getContext())
        lp.gravity = Gravity.BOTTOM
        window.attributes = lp
        window.setWindowAnimations(android.R.style.Animation_Toast)
        return inflater.inflate(R.layout.dialog_otc_pay_select, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rvPay.layoutManager = LinearLayoutManager(activity)
        rvPay.adapter = adapter

        // 选中事件回调
        adapter.onItemClick = onSelected

        // 填充数据
        adapter.updateData(accountList, selectedAccountId)
    }

    fun isCancelableOnOutside(): Boolean {
        return true
    }

    /**
     * This must be assigned before onViewCreated runs, because the value is copied into the
     * adapter there.
     */
    var onSelected: ((UserReceiptAccountVo) -> (Unit))? = null

}

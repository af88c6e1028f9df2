/*
 * Offers a bottom sheet of security options chosen by the "dialog_type" string that newInstance
 * stores in the fragment arguments. When the view is created, initItems fills the item list for
 * that type; the adapter is registered to render each SecurityDialogItem and is then given the
 * list. Tapping a row hands that row's SecurityType to the callback set by setCallback. The cancel
 * text dismisses the sheet, but choosing an option does not.
 */
package com.caltezo.okex.ui.mine.security.dialog

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltezo.core.base.OKBottomSheetDialogFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.DataBindingMultiTypeAdapter
import com.caltezo.multitype.databinding.adapter.SimpleBindingDelegate
import com.caltezo.okex.R
import com.caltezo.okex.databinding.SecurityTextItemBinding
import com.caltezo.okex.ui.mine.security.SecurityDialogItem
import com.caltezo.okex.ui.mine.security.SecurityType

class SecurityBottomDialog : OKBottomSheetDialogFragment() {
    private val rcv_view: RecyclerView by bindView(R.id.rcv_view)
    private val adapter = DataBindingMultiTypeAdapter()
    /**
     * Filled by initItems and appended to rather than cleared, so each onViewCreated call on the
     * same instance adds its entries again.
     */
    private val items = ArrayList<Any>()
    private val tv_cancel: View by bindView(R.id.tv_cancel)
    /**
     * Kept only in this instance and not in the arguments, so a fragment recreated by the system
     * starts with no callback and row taps do nothing.
     */
    private var callback: ((SecurityType) -> Unit)? = null
    /**
     * This is null when there are no arguments or no "dialog_type" key, in which case initItems
     * adds no rows.
     */
    private val type: String? by lazy { arguments?.getString("dialog_type") }

    companion object {
        fun newInstance(type: String): SecurityBottomDialog {
            val bundle = Bundle()
            bundle.putString("dialog_type", type)
            val securityBottomDialog = SecurityBottomDialog()
            securityBottomDialog.arguments = bundle
            return securityBottomDialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_security_bottom, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initItems()
        adapter.register(SecurityDialogItem::class.java,
                object : SimpleBindingDelegate<SecurityDialogItem, SecurityTextItemBinding>(R.layout.security_bottom_item, 53) {
                    override fun bind(holder: BindingViewHolder<SecurityTextItemBinding>, item: SecurityDialogItem) {
                        super.bind(holder, item)
                        holder.itemView.setOnClickListener {
                            callback?.invoke(item.itemType)
                        }
                    }
                })
        rcv_view.layoutManager = LinearLayoutManager(activity)
        // 1 is DividerItemDecoration.VERTICAL, which matches the default vertical
        // LinearLayoutManager.
        val decoration = DividerItemDecoration(activity, 1)
        decoration.setDrawable(resources.getDrawable(R.drawable.divider))
        rcv_view.addItemDecoration(decoration)
        adapter.setItems(items)
        rcv_view.adapter = adapter
        tv_cancel.setOnClickListener {
            // Allows dismissal even after the host's state has been saved.
            dismissAllowingStateLoss()
        }
    }

    fun setCallback(callback: (SecurityType) -> Unit) {
        this.callback = callback
    }

    private fun initItems() {
        // Any type other than "assets_pass_type", including "gesture_dialog_type", leaves the list
        // empty.
        when (type) {
            "assets_pass_type" -> {
                items.add(SecurityDialogItem(SecurityType.EACH_INPUT, getString(R.string.security_every_time)))
                items.add(SecurityDialogItem(SecurityType.EVERY_TWO_INPUT, getString(R.string.security_every_two_hours)))
                items.add(SecurityDialogItem(SecurityType.NO_INPUT, getString(R.string.security_no_input)))
            }
            "gesture_dialog_type" -> {
            }
        }
    }
}

/*
 * Renders receipt accounts as rows and marks the row whose id equals selectedAccountId. updateData
 * replaces the list and the selection together and then redraws every row. A tap reports the
 * account through onItemClick but does not change the selection itself. To move the mark, the
 * caller must call updateData again with the new id. Holders are recycled, so every branch of
 * bindItem sets each view's content and visibility that a previous account could have changed.
 */
package com.caltezo.otc.c2c.ui.order.detail.dialog

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.ktx.bindView
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.UserReceiptAccountVo

/**
 *  支付方式列表适配器
 */
class PaySelectAdapter : RecyclerView.Adapter<PaySelectAdapter.PaySelectViewHolder>() {

    private var accountList: ArrayList<UserReceiptAccountVo> = arrayListOf()

    /**
     * Starts at 0, so no row is marked unless an account id equals 0 or updateData supplies a
     * matching id.
     */
    private var selectedAccountId: Long = 0

    var onItemClick: ((UserReceiptAccountVo) -> (Unit))? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaySelectViewHolder {
        return createItemHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: PaySelectViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun getItemCount(): Int {
        return accountList.size
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): PaySelectViewHolder {
        // The row is inflated without a parent, so the root's layout_ attributes are not applied
        // and RecyclerView uses its default params.
        val itemView = View.inflate(parent.context, R.layout.item_otc_order_pay_select, null)
        return PaySelectViewHolder(itemView)
    }

    fun bindItem(holder: PaySelectViewHolder, position: Int) {
        val vo = accountList[position]

        holder.tvName.text = vo.accountName
        holder.tvCode.text = vo.accountNo

        // The code is lowercased first, so "Alipay" and "WXPAY" also match. Any other value,
        // including an empty one, falls through to the bank-card branch. Each branch sets the bank
        // fields' visibility explicitly, because a recycled row that showed a bank card would
        // otherwise keep them visible.
        when (vo.bankCode.lowercase()) {
            "alipay" -> {
                holder.ivIcon.setImageResource(R.drawable.img_alipay)
                holder.tvBankName.visibility = View.GONE
                holder.tvBranchBankName.visibility = View.GONE
            }
            "wxpay" -> {
                holder.ivIcon.setImageResource(R.drawable.img_wechat)
                holder.tvBankName.visibility = View.GONE
                holder.tvBranchBankName.visibility = View.GONE
            }
            else -> {
                holder.ivIcon.setImageResource(R.drawable.img_bank_card)
                holder.tvBankName.text = vo.bankName
                holder.tvBranchBankName.text = vo.bankBranchName

                holder.tvBankName.visibility = View.VISIBLE
                holder.tvBranchBankName.visibility = View.VISIBLE
            }
        }

        // For example, with selectedAccountId 5 only the row whose id is 5 shows the mark.
        // INVISIBLE keeps the icon's space, so rows do not shift.
        holder.ivChoose.visibility = if (selectedAccountId == vo.id) View.VISIBLE else View.INVISIBLE
        // The listener is replaced on every bind, so a recycled holder reports the account it
        // currently shows.
        holder.itemView.setOnClickListener { onItemClick?.invoke(vo) }
    }

    fun updateData(dataList: ArrayList<UserReceiptAccountVo>, accountId: Long) {
        selectedAccountId = accountId
        // The caller's list is kept by reference, not copied.
        this.accountList = dataList
        notifyDataSetChanged()
    }

    class PaySelectViewHolder(itemVIew: View) : RecyclerView.ViewHolder(itemVIew) {
        // 支付方式图标
        val ivIcon: ImageView by bindView(R.id.iv_icon)

        // 账号名称
        val tvName: TextView by bindView(R.id.tv_name)

        // 账号
        val tvCode: TextView by bindView(R.id.tv_code)

        // 账号开户行
        val tvBankName: TextView by bindView(R.id.tv_bank_name)

        // 账号支行
        val tvBranchBankName: TextView by bindView(R.id.tv_branch_bank_name)

        // 是否选中
        val ivChoose: ImageView by bindView(R.id.iv_choose)
    }
}

/*
 * Shows the action buttons on an order detail screen and sends each tap to the OperateCallback set
 * by the host. bind chooses the buttons from two facts: whether OrderTextHelper treats the order
 * as a buy, and whether any payment proof URL exists. Buyers without proof get cancel and upload,
 * and buyers with proof get view and chat. Sellers get confirm, plus view proof when proof exists.
 * The trade-password flag given to bind is stored and passed back through onConfirm. Only the
 * views a branch needs are made visible; the rest keep the visibility the layout or an earlier
 * bind left them.
 */
package com.caltezo.otc.c2c.ui.order.detail.view

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.ktx.bindView
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.C2COrderDetail
import com.caltezo.otc.c2c.ui.order.OrderTextHelper
import com.caltezo.otc.c2c.ui.order.contact.OtcContactOthersFragment
import com.caltezo.rxutils.rxClick

class OrderFrozenOperateView : FrameLayout {

    private val ll_buy_uploaded: LinearLayout by bindView(R.id.ll_buy_uploaded)
    private val tv_view: TextView by bindView(R.id.tv_view)
    private val tv_confirm: TextView by bindView(R.id.tv_confirm)
    private val tv_view_proof: TextView by bindView(R.id.tv_view_proof)
    private val tv_tel_contact: TextView by bindView(R.id.tv_tel_contact)
    private val tv_cancel: TextView by bindView(R.id.tv_cancel)
    private val tv_upload: TextView by bindView(R.id.tv_upload)
    private val tv_upload_chat_online: TextView by bindView(R.id.tv_upload_chat_online)
    private val tv_chat_online: TextView by bindView(R.id.tv_chat_online)
    private val ll_not_buy_upload: LinearLayout by bindView(R.id.ll_not_buy_upload)
    /**
     * Passed as is to onConfirm, and replaced on every bind.
     */
    private var needTradePwd = true


    var callback: OperateCallback? = null
    private var confirmMode = false
    fun setNeedTradePwd(isNeedPwd: Boolean) {
        needTradePwd = isNeedPwd
    }

    /**
     * This is the only constructor. Inflating here lets the bindView lookups find this view's
     * children.
     */
    constructor(ctx: Context) : super(ctx) {
        View.inflate(context, R.layout.view_otc_order_detail_frozen_operate, this)

    }

    /**
     * 绑定数据
     */
    fun bind(data: C2COrderDetail, isNeedPwd: Boolean) {
        setNeedTradePwd(isNeedPwd)
        val isBuy = OrderTextHelper.isBuyOrder(data)
        val noProof = data.paymentProofFileUrls.isEmpty()
        // Both chat buttons lead to the same onChatOnline call.
        tv_upload_chat_online.setOnClickListener {
            callback?.onChatOnline()
        }
        tv_chat_online.setOnClickListener {
            callback?.onChatOnline()
        }
        // The phone contact button shows only when the order's user info allows contact details.
        tv_tel_contact.visibility = if (data.orderDetailUserVo.showContractInfo) View.VISIBLE else View.GONE
        tv_tel_contact.setOnClickListener {
            val fragment = OtcContactOthersFragment.newInstance(data.publicOrderId.toString())
            // The view's context must be a FragmentActivity, or the cast throws. The fragment's
            // class name serves as its tag.
            fragment.show((context as FragmentActivity).fragmentManager, fragment.javaClass.name)
        }
        if (isBuy) {
            //无买入凭证
            if (noProof) {
                tv_cancel.visibility = View.VISIBLE
                tv_upload.visibility = View.VISIBLE
                tv_cancel.rxClick(View.OnClickListener {
                    callback?.onCancel()
                })
                tv_upload.rxClick(View.OnClickListener {
                    callback?.onUpload()
                })

            } else {
                ll_buy_uploaded.visibility = View.VISIBLE
                tv_upload_chat_online.visibility = View.VISIBLE
                ll_not_buy_upload.visibility = View.GONE
                tv_view.rxClick(View.OnClickListener {
                    callback?.onViewProof()
                })
            }
            confirmMode = false

        } else { //卖出
            if (noProof) {
                tv_confirm.visibility = View.VISIBLE
                tv_confirm.background = resources.getDrawable(R.color.primary_blue_color)
                tv_confirm.text = context.getString(R.string.otc_order_confirm)
                confirmMode = true
                //确认
                tv_confirm.rxClick(View.OnClickListener {
                    callback?.onConfirm(needTradePwd)
                })
            } else {
                tv_confirm.visibility = View.VISIBLE
                tv_view_proof.visibility = View.VISIBLE
                confirmMode = true
                tv_confirm.rxClick(View.OnClickListener {
                    callback?.onConfirm(needTradePwd)
                })
                tv_view_proof.rxClick(View.OnClickListener {
                    callback?.onViewProof()
                })
            }

        }

    }


    /**
     * These handlers live in the host. Every tap is dropped while callback is null.
     */
    interface OperateCallback {

        fun onCancel()

        fun onUpload()

        fun onConfirm(isNeedPwd: Boolean)

        fun onViewProof()

        fun onChatOnline()
    }
}

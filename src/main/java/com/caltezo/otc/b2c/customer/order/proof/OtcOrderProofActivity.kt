/*
 * Shows payment proof images in a three-column grid. start passes the URL list through the intent;
 * initData sets the grid layout and adapter, then hands the adapter the list, which is read lazily
 * from the intent. Tapping an image is handled by the adapter, which opens the full-screen image
 * dialog.
 */
package com.caltezo.otc.b2c.customer.order.proof

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.otc.R

class OtcOrderProofActivity : BaseActivity() {

    companion object {

        private const val PAYMENT_PROOF_FILE_URLS = "PAYMENT_PROOF_FILE_URLS"

        fun start(context: Context, paymentProofFileUrls: ArrayList<String>) {
            Intent(context, OtcOrderProofActivity::class.java).run {
                // The key must match the one read back in paymentProofFileUrls.
                putStringArrayListExtra(PAYMENT_PROOF_FILE_URLS, paymentProofFileUrls)
                context.startActivity(this)
            }
        }

    }

    private val paymentProofFileUrls by lazy {
        intent.getStringArrayListExtra(PAYMENT_PROOF_FILE_URLS)
    }

    override fun getLayoutId() = R.layout.activity_otc_order_proof

    private val recyclerView by bindView<RecyclerView>(R.id.recyclerView)

    private val adapter by lazy { OtcOrderProofAdapter(this) }

    override fun initData() {
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter
        adapter.setDataList(paymentProofFileUrls)
    }


}

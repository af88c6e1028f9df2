/*
 * Grid adapter for proof images: each cell loads its URL with Glide, center-cropped, and a tap
 * opens OtcImageDialogFragment on the whole list, starting at the tapped index. setDataList swaps
 * in the given list by reference and redraws every item.
 */
package com.caltezo.otc.b2c.customer.order.proof

import android.app.Activity
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.caltezo.core.ktx.bindView
import com.caltezo.otc.R
import com.caltezo.otc.b2c.customer.order.detail.dialog.OtcImageDialogFragment

class OtcOrderProofAdapter(val context: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var dataList = arrayListOf<String>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from createHolder, so this cast holds for all positions.
        bindHolder(holder as ProofViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createHolder(parent, viewType)

    override fun getItemCount() = dataList.size

    fun createHolder(parent: ViewGroup, viewType: Int): ProofViewHolder {
        return ProofViewHolder(View.inflate(parent.context, R.layout.item_otc_order_proof, null))
    }

    fun bindHolder(holder: ProofViewHolder, position: Int) {
        val url = dataList[position]
        Glide.with(context).load(url).centerCrop().into(holder.iv_img)
        holder.iv_img.setOnClickListener {
            // Requires the context to be a FragmentActivity, or the cast throws. The dialog copies
            // the list, so later changes here do not reach a dialog that is already open.
            OtcImageDialogFragment.show(
                (context as FragmentActivity).fragmentManager,
                dataList,
                position
            )
        }
    }

    fun setDataList(dataList: ArrayList<String>) {
        this.dataList = dataList
        notifyDataSetChanged()
    }

    class ProofViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_img by bindView<ImageView>(R.id.iv_img)
    }

}

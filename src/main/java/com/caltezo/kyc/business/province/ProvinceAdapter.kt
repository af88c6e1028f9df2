/*
 * Shows province names in a RecyclerView and forwards row clicks to the choosing activity. The
 * activity is held weakly. Each bound row stores its ProvinceBean as a view tag, so the activity's
 * onClick can read it back. setProvinces swaps in the whole list and redraws.
 */
package com.caltezo.kyc.business.province

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.ProvinceBean
import java.lang.ref.WeakReference

class ProvinceAdapter(mActivity: KycChoiceProvinceActivity) : RecyclerView.Adapter<ProvinceAdapter.ProvinceViewHolder>() {
    private var provinces: List<ProvinceBean>? = null


    private val activityRef: WeakReference<KycChoiceProvinceActivity> = WeakReference(mActivity)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProvinceViewHolder {
        // Assumes the activity is still alive; a cleared reference throws here.
        val context = activityRef.get()!!.applicationContext
        val itemView = LayoutInflater
            .from(context)
            .inflate(R.layout.item_choice_province_kyc, parent, false)
        return ProvinceViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return provinces?.size ?: 0
    }

    override fun onBindViewHolder(holder: ProvinceViewHolder, position: Int) {
        // provinces is non-null here, because getItemCount returns 0 while it is null.
        holder?.bind(provinces!![position], activityRef)
    }

    fun setProvinces(list: List<ProvinceBean>?) {
        provinces = list
        // A whole-list refresh with no diffing, so every filter keystroke redraws every row.
        notifyDataSetChanged()
    }

    class ProvinceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var nameView: TextView = itemView.findViewById(R.id.province_name_kyc)

        fun bind(provinceBean: ProvinceBean, mActivityWeakRef: WeakReference<KycChoiceProvinceActivity>) {
            nameView.text = provinceBean.displayName
            // Disabled provinces get text_color and a disabled view, while enabled ones get
            // title_color.
            nameView.isEnabled = provinceBean.enable
            if (provinceBean.enable) {
                nameView.setTextColor(ContextCompat.getColor(mActivityWeakRef.get()!!.applicationContext, R.color.title_color))
            } else {
                nameView.setTextColor(ContextCompat.getColor(mActivityWeakRef.get()!!.applicationContext, R.color.text_color))
            }
            nameView.setTag(R.id.tag_kyc_province_bean, provinceBean)
            // Each row click goes to the activity's onClick, which reads the tag set just above.
            nameView.setOnClickListener(mActivityWeakRef.get())
        }
    }
}

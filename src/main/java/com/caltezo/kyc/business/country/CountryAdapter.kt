/*
 * Shows each CountryBean's displayName as a text row in a RecyclerView for
 * KycChoiceCountryActivity, which also handles the row clicks. The activity is held through a weak
 * reference, and each view holder reads that reference while binding to resolve text colours and
 * to set the activity as the click listener. setCountries replaces the list and redraws every row,
 * and a null list shows zero rows. Each row's text view carries its CountryBean as a tag under
 * tag_kyc_country_bean, so the click handler can tell which country was chosen.
 */
package com.caltezo.kyc.business.country

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.CountryBean
import java.lang.ref.WeakReference

class CountryAdapter(mActivity: KycChoiceCountryActivity) : RecyclerView.Adapter<CountryAdapter.CountryViewHolder>() {

    private var countries: List<CountryBean>? = null

    /**
     * Held weakly so the adapter does not keep the activity reachable; every read dereferences it
     * with !!, so binding and inflating must happen while the activity is alive.
     */
    private val mActivityWeakRef = WeakReference<KycChoiceCountryActivity>(mActivity)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val context = mActivityWeakRef.get()!!
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only for its layout params.
        return CountryViewHolder(LayoutInflater.from(context.applicationContext)
                .inflate(R.layout.item_choice_country_kyc, parent, false))
    }

    override fun getItemCount(): Int {
        return if (countries == null) {
            0
        } else {
            countries!!.size
        }
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        if (holder != null) {
            val country = countries!![position]
            holder.bind(country, mActivityWeakRef)
        }
    }

    fun setCountries(countries: List<CountryBean>?) {
        this.countries = countries
        // Rebinds every row with no diffing; this runs both for the initial load and for each
        // search filter change.
        notifyDataSetChanged()
    }

    class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val nameView: TextView = itemView.findViewById(R.id.country_name_kyc)

        fun bind(countryBean: CountryBean, mActivityWeakRef: WeakReference<KycChoiceCountryActivity>) {
            nameView.text = countryBean.displayName
            // A disabled view does not deliver clicks, so countries whose enable is false are
            // shown but cannot be picked.
            nameView.isEnabled = countryBean.enable
            if (countryBean.enable) {
                val context = mActivityWeakRef.get()!!
                nameView.setTextColor(ContextCompat.getColor(context.applicationContext, R.color.title_color))
            } else {
                val context = mActivityWeakRef.get()!!
                nameView.setTextColor(ContextCompat.getColor(context.applicationContext, R.color.text_color))
            }
            // KycChoiceCountryActivity.onClick reads this same tag key to recover the chosen
            // country.
            nameView.setTag(R.id.tag_kyc_country_bean, countryBean)
            nameView.setOnClickListener(mActivityWeakRef.get())
        }
    }

}

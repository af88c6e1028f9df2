/*
 * Supplies the two pages of the add-address screen, one for an external address and one for an
 * inner address, both built from the same asset data. The list of titles starts empty, so the
 * pager sees zero pages until canLoadLazy fills it.
 */
package com.caltezo.okex.ui.mine.address

import android.app.Fragment
import android.app.FragmentManager
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.core.base.LazyFragmentPagerAdapter
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp

class AddAddressPagerAdapter(manager: FragmentManager,
                             private val addressType: Int,
                             private val symbol: String,
                             private val coinName: String,
                             private val withdrawTarget: AssetBean.WithdrawTargetResp?) : LazyFragmentPagerAdapter(manager) {
    private val titles = ArrayList<String>()

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    override fun getCount(): Int = titles.size
    /**
     * Position 0 builds the external-address form and position 1 builds the inner-address form.
     * Any other position gets a blank Fragment, which cannot happen while there are only two
     * titles.
     */
    override fun createFragment(position: Int): Fragment =
        when (position) {
            0 -> {
                AddAddressFragment().apply {
                    currencyId = addressType
                    // The this@ qualifier is needed because inside apply a plain coinName would
                    // mean the fragment's own property. The adapter's coinName goes into coinHint,
                    // and symbol goes into the fragment's coinName.
                    coinHint = this@AddAddressPagerAdapter.coinName
                    coinName = symbol
                    withdrawTargetResp = withdrawTarget
                }
            }
            1 -> {
                AddInnerAddressFragment().apply {
                    currencyId = addressType
                    coinHint = this@AddAddressPagerAdapter.coinName
                    coinName = symbol
                    withdrawTargetResp = withdrawTarget
                }
            }
            else -> {
                Fragment()
            }
        }

    fun canLoadLazy() {

        // The guard stops repeated calls from adding the titles again, which would raise the page
        // count from 2 to 4.
        if (titles.size <= 0) {
            titles.addAll(listOf<String>(
                    OKexApp.appContext.resources.getString(R.string.withdraw_add_left),
                    OKexApp.appContext.resources.getString(R.string.withdraw_add_right)
            ))
            this.notifyDataSetChanged()
        }
    }
}

/*
 * Supplies the two pages of the recharge pager, choosing each page's fragment from the
 * isRechargePagerEnabled flag, the page position and the KYC state in kycData.
 * LazyFragmentPagerAdapter calls createFragment, which goes through getFragment to buildFragment.
 * Any page that shows RechargeFragment gets currencyBean as an argument and forwards currency
 * picks to the listener set through setOnCurrencySelectedListener. The forwarding lambda reads the
 * listener field only when a pick happens, so a listener set after the page was built still
 * receives it.
 */
package com.caltezo.okex.ui.mine.asset.recharge

import android.app.Fragment
import android.app.FragmentManager
import android.os.Bundle
import com.caltezo.biz.bean.common.AssetVerifyData
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.base.LazyFragmentPagerAdapter
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.config.isRechargePagerEnabled
import com.caltezo.okex.ui.mine.asset.verify.AssetVerifyFragment
import com.caltezo.okex.ui.mine.login.RechargeFragment
import com.caltezo.okex.ui.mine.login.RechargeInterFragment
import com.caltezo.okex.ui.mine.login.RechargeLegalFragment

/**
 * 充币pager适配器
 */
class RechargePagerAdapter(
        fm: FragmentManager,
        private val kycData: AssetVerifyData,
        private val currencyBean: SupportCurrency
) : LazyFragmentPagerAdapter(fm) {
    /**
     * Receives the currency chosen inside a RechargeFragment page; the adapter holds at most one
     * at a time.
     */
    interface OnCurrencySelectedListener {
        fun onCurrencySelected(currency: SupportCurrency)
    }

    /**
     * Null until setOnCurrencySelectedListener runs; picks made before then are dropped by the
     * safe call in createCurrencyFragment.
     */
    private var listener: OnCurrencySelectedListener? = null

    /**
     * Wraps a plain Kotlin lambda as an OnCurrencySelectedListener so callers can pass a closure.
     */
    class CurrencyListenerAdapter(private val listener: (SupportCurrency) -> Unit) : OnCurrencySelectedListener {
        override fun onCurrencySelected(coin: SupportCurrency) {
            listener.invoke(coin)
        }
    }

    override fun createFragment(position: Int): Fragment {
        return getFragment(position)
    }

    fun getFragment(position: Int): BaseFragment = buildFragment(kycData, position)

    override fun getCount(): Int = pageCount()

    /**
     * The kycData parameter shadows the field, and getFragment passes the field in. With the flag
     * on, position 1 is the digital page and any other position the legal page, each replaced by
     * AssetVerifyFragment while its KYC check asks for it. With the flag off, position 1 is
     * RechargeInterFragment and any other position RechargeFragment. Example: flag on, position 1,
     * isDigitalNeedToKyc() true gives AssetVerifyFragment with "recharge_digital" and
     * digitalLevel.
     */
    fun buildFragment(kycData: AssetVerifyData, position: Int): BaseFragment {
        return if (isRechargePagerEnabled) {
            when (position) {
                1 -> if (kycData.isDigitalNeedToKyc()) {
                    AssetVerifyFragment.newInstance("recharge_digital", kycData.digitalLevel)
                } else {
                    createCurrencyFragment()
                }
                else -> if (kycData.isLegalNeedToKyc()) {
                    AssetVerifyFragment.newInstance("recharge_legal", kycData.legalLevel)
                } else {
                    RechargeLegalFragment()
                }
            }
        } else {
            when (position) {
                1 -> RechargeInterFragment()
                else -> createCurrencyFragment()
            }
        }
    }

    /**
     * Each call makes a new fragment with its own Bundle, and currencyBean is stored under
     * "key_currency_bean" for the fragment to read from its arguments.
     */
    private fun createCurrencyFragment(): RechargeFragment {
        val rechargeFragment = RechargeFragment()
        // Looks up listener at callback time instead of capturing its current value.
        rechargeFragment.setCurrencyListener {
            listener?.onCurrencySelected(it)
        }

        val bundle = Bundle()
        bundle.putParcelable("key_currency_bean", currencyBean)
        rechargeFragment.arguments = bundle
        return rechargeFragment
    }

    // Both configurations show two pages
    fun pageCount(): Int = if (isRechargePagerEnabled) 2 else 2

    /**
     * Titles depend only on position, not on the flag; positions past 1 get null.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> OKexApp.appContext.getString(R.string.recharge_addr)
            1 -> OKexApp.appContext.getString(R.string.recharge_inter)
            else -> null
        }
    }

    /**
     * Replaces any earlier listener; pages already built use the new one on their next pick.
     */
    fun setOnCurrencySelectedListener(listener: (SupportCurrency) -> Unit) {
        this.listener = CurrencyListenerAdapter(listener)
    }
}

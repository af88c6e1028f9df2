/*
 * Supplies the withdraw pager's two pages, choosing each fragment from a config switch and the
 * user's KYC state. With isWithdrawPagerEnabled() true, position 1 is digital withdrawal and
 * others legal withdrawal, each replaced by a verify page when KYC is needed; otherwise position 0
 * is digital withdrawal and others the inner-transfer form. Call setCurrency before pages are
 * created to preselect a coin.
 */
package com.caltezo.okex.ui.mine.asset.withdraw

import android.app.Fragment
import android.app.FragmentManager
import android.support.v4.view.ViewPager

import com.caltezo.biz.bean.common.AssetVerifyData
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.base.LazyFragmentPagerAdapter
import com.caltezo.okex.R
import com.caltezo.okex.config.isWithdrawPagerEnabled
import com.caltezo.okex.ui.mine.asset.verify.AssetVerifyFragment
import com.caltezo.okex.ui.mine.login.WithdrawLegalFragment

class WithdrawPagerAdapter(fragmentManager: FragmentManager, private var kycData: AssetVerifyData, private val container: ViewPager) :
        LazyFragmentPagerAdapter(fragmentManager) {

    override fun createFragment(position: Int): Fragment {
        return getFragment(position)
    }

    private var currency: SupportCurrency? = null
    fun setCurrency(currency: SupportCurrency?) {
        this.currency = currency
    }

    fun getFragment(position: Int): BaseFragment {
        return createFragment(kycData, position)
    }

    override fun getCount(): Int {
        return canLoadLazy
    }

    /**
     * The currency is passed only if its withDrawalStarus allows that page: the digital page drops
     * it for 2 or -1 and the inner page for 1 or -1, so status 1 opens the inner form with no
     * preselected coin.
     */
    fun createFragment(kycData: AssetVerifyData, position: Int): BaseFragment {
        val fragment: BaseFragment
        if (isWithdrawPagerEnabled()) {
            when (position) {
                1 -> fragment = if (kycData.isDigitalNeedToKyc() == true) AssetVerifyFragment.newInstance(
                        "withdraw_digital", kycData.digitalLevel) else WithdrawDigitalFragment.newInstance(
                        currency?.takeUnless { it.withDrawalStarus == 2 || it.withDrawalStarus == -1 })
                else -> fragment = if (kycData.isLegalNeedToKyc() == true) AssetVerifyFragment.newInstance(
                        "withdraw_legal", kycData.legalLevel) else WithdrawLegalFragment.newInstance()
            }
        } else {
            when (position) {
                0 -> fragment = WithdrawDigitalFragment.newInstance(currency?.takeUnless { it.withDrawalStarus ==2 || it.withDrawalStarus ==-1})
                else -> fragment = WithdrawInnerFragment.newInstance(currency?.takeUnless{ it.withDrawalStarus ==1 || it.withDrawalStarus ==-1})
            }
        }
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> container.context.getString(R.string.withdraw_left)
            else -> container.context.getString(R.string.withdraw_right)
        }
    }

    /**
     * Always 2, and getCount returns it.
     */
    val canLoadLazy: Int
        get() = 2
}

/*
 * Supplies the registration pager's two pages (phone and email), with titles read from string
 * resources at construction; the page count follows the titles array.
 */
package com.caltezo.okex.ui.mine.login

import android.app.Fragment
import android.app.FragmentManager
import android.content.Context
import com.caltezo.core.base.LazyFragmentPagerAdapter
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.login.fragment.EmailRegisterFragment
import com.caltezo.okex.ui.mine.login.fragment.PhoneRegisterFragment

class LoginRegisterPagerAdapter(context: Context, fm: FragmentManager) : LazyFragmentPagerAdapter(fm) {
    private val phoneTitle = context.getString(R.string.phone_number)
    private val emailTitle = context.getString(R.string.email_only)
    private val titles = arrayOf(phoneTitle, emailTitle)

    /**
     * A new fragment is built on every call, and positions past 1 fall back to phone; getPageTitle
     * has no fallback and throws outside 0 to 1.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> PhoneRegisterFragment()
            1 -> EmailRegisterFragment()
            else -> PhoneRegisterFragment()
        }
    }

    override fun getCount() = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}

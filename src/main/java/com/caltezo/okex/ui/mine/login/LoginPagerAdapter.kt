/*
 * Supplies the login pager's three pages (phone, email and child account), with titles read from
 * string resources at construction; the page count follows the titles array.
 */
package com.caltezo.okex.ui.mine.login

import android.app.Fragment
import android.app.FragmentManager
import android.content.Context
import com.caltezo.core.base.LazyFragmentPagerAdapter
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.login.fragment.EmailLoginFragment
import com.caltezo.okex.ui.mine.login.fragment.PhoneLoginFragment
import com.caltezo.okex.ui.mine.login.fragment.SubLoginFragment

class LoginPagerAdapter(context: Context, fm: FragmentManager) : LazyFragmentPagerAdapter(fm) {
    private val phoneTitle = context.getString(R.string.phone_number)
    private val emailTitle = context.getString(R.string.email_only)
    private val childTitle = context.getString(R.string.child_account)
    private val titles = arrayOf(phoneTitle, emailTitle, childTitle)
    /**
     * Each fragment is built on first access and then reused, so repeated createFragment calls and
     * outside callers share one instance per page.
     */
    val mPhoneLoginFragment by lazy {
        PhoneLoginFragment()
    }
    val mEmailLoginFragment by lazy {
        EmailLoginFragment()
    }
    val mSubLoginFragment by lazy {
        SubLoginFragment()
    }

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> mPhoneLoginFragment
            1 -> mEmailLoginFragment
            2 -> mSubLoginFragment
            else -> mPhoneLoginFragment
        }
    }

    override fun getCount() = titles.size

    /**
     * Positions outside 0 to 2 throw here, unlike createFragment, which falls back to the phone
     * page.
     */
    override fun getPageTitle(position: Int): CharSequence = titles[position]

}

/*
 * Runs a login screen whose view pager holds three login pages tied to a tab layout, and routes a
 * typed account name to the page that suits it. initData wires the buttons, pager, tabs and a
 * keyboard listener, passes currentInput to selectTab, and listens on the bus for a login event.
 * On destroy the stored session account is cleared, and without that event the previous broker is
 * selected again.
 */
package com.caltezo.okex.ui.mine.login

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.common.BrokerManager
import com.caltezo.biz.config.getOrDefault
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.net.common.SessionStore
import com.caltezo.core.widget.KeyboardListener
import com.caltezo.core.widget.NoScrollViewPager
import com.caltezo.okex.coin.Analytics
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.login.fragment.isDigitsOnly
import com.caltezo.okex.ui.mine.login.fragment.isEmail
import com.caltezo.rxutils.RxBus

class LoginActivity : BaseActivity() {
    override fun shouldUseStatusBar(): Boolean {
        return false
    }

    private val layoutId = R.layout.activity_login
    override fun getLayoutId() = layoutId
    private val tvRegister: TextView by bindView(R.id.tv_register)
    private val ivClose: ImageView by bindView(R.id.iv_close)
    private val mTabLayout: TabLayout by bindView(R.id.tab_layout)
    private val mViewPager: NoScrollViewPager by bindView(R.id.view_pager)
    private val tvTitle: TextView by bindView(R.id.tv_title_logo)
    private val tvPrompt: TextView by bindView(R.id.tv_prompt)
    private val llRootLinear: LinearLayout by bindView(R.id.root_linear)
    /**
     * Set only by the ev_account_login bus event; onDestroy reads it to decide whether to restore
     * the previous broker.
     */
    private var loginSucceed = false
    private lateinit var mMonition: KeyboardListener
    /**
     * Exposed to Java as a plain field; initData passes it to selectTab, and selectTab overwrites
     * it with any non-blank name.
     */
    @JvmField var currentInput = ""
    /**
     * Read once when the activity is built; a value above 0 keeps the prompt hidden, even after
     * the keyboard closes.
     */
    private var lockingExchange = "KEY_LOCKING_EXCHANGE".getOrDefault(-1)

    // A position above 2 lets the name decide the tab.
    fun selectTab(name: String, position: Int = 3) {
        var index = position
        // An explicit index of 2 or less is kept as given, even a negative one, which skips every
        // pending-input branch but is still assigned to currentItem.
        if (index > 2) {
            index = resolveTabIndex(name)
        }
        // A blank name changes nothing, so the first call from initData with an empty currentInput
        // leaves the pager where it is.
        if (name.isNotBlank()) {
            currentInput = name
            when (index) {
                0 -> mAdapter.mPhoneLoginFragment.setPendingInput(name)
                1 -> mAdapter.mEmailLoginFragment.setPendingInput(name)
                2 -> mAdapter.mSubLoginFragment.setPendingInput(name)
                else -> {
                }
            }
            mViewPager.currentItem = index
        }
    }

    /**
     * Checks run in order, so a name passing isDigitsOnly maps to 0 before the email test runs;
     * blank input also maps to 0, and anything else maps to 2.
     */
    private fun resolveTabIndex(input: String): Int {
        if (input.isBlank()) {
            return 0
        }
        if (input.isDigitsOnly()) {
            return 0
        }
        if (input.isEmail()) {
            return 1
        }
        return 2
    }

    /**
     * Hides the tabs and turns off the pager's intercept; showTabs undoes both.
     */
    fun setupWindow() {
        mTabLayout.visibility = View.GONE
        mViewPager.setIntercept(false)
    }

    fun showTabs() {
        mTabLayout.visibility = View.VISIBLE
        mViewPager.setIntercept(true)
    }

    override fun initData() {
        if ("KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false)) {
            tvRegister.visibility = if (AccountManager.getInstance().isLoggedIn()) View.GONE else View.VISIBLE
        }
        tvRegister.setOnClickListener {
            Analytics.onEvent("user_signin")
            startActivity(Intent(this, RegisterActivity::class.java))
        }
        ivClose.setOnClickListener { finish() }
        mViewPager.adapter = mAdapter
        // With three pages, a limit of 2 keeps every page retained whichever one is current.
        mViewPager.offscreenPageLimit = 2
        mViewPager.setIntercept(true)
        mViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if ("KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false)) {
                    tvPrompt.text = getString(if (position == 2) R.string.login_prompt_sub else R.string.login_prompt)
                }
            }
        })
        mTabLayout.setupWithViewPager(mViewPager)
        if (lockingExchange > 0) {
            tvPrompt.visibility = View.GONE
        }
        // Hides the title and prompt while the keyboard is shown.
        mMonition = KeyboardListener(llRootLinear, { isShown, h ->
            val visibility = if (isShown) View.GONE else View.VISIBLE
            tvTitle.visibility = visibility
            if (lockingExchange > 0) {
                tvPrompt.visibility = View.GONE
            } else {
                tvPrompt.visibility = visibility
            }
        })

        selectTab(currentInput)
        addDisposable(
                RxBus.listen("ev_account_login").subscribe {
                    loginSucceed = true
                }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        SessionStore.clearAccount()
        mMonition.release()
        // Without a login the previous broker is selected again.
        if (!loginSucceed) {
            BrokerManager.getPreviousBroker()?.let {
                BrokerManager.selectBroker(it.brokerId)
            }
        }
    }

    /**
     * Lazy, so the adapter and its page fragments are built on first use in initData.
     */
    private val mAdapter by lazy { LoginPagerAdapter(this, fragmentManager) }
}

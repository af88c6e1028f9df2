/*
 * Shows the registration screen: a tabbed pager of phone and email sign-up pages, a close button
 * that finishes the activity and a link that opens login. initData wires the views and registers a
 * keyboard listener on the root layout, which hides the title and prompt while the keyboard is up,
 * and onDestroy releases that listener.
 */
package com.caltezo.okex.ui.mine.login

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.config.getOrDefault
import com.caltezo.core.base.ContainerActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.KeyboardListener
import com.caltezo.okex.R

class RegisterActivity : ContainerActivity() {
    companion object {
        var monitoring = false
    }

    override fun getLayoutId(): Int = R.layout.activity_register

    private val mIvClose: ImageView by bindView(R.id.iv_close)
    private val mGoLogin: TextView by bindView(R.id.tv_back_login)
    private val mTabLayout: TabLayout by bindView(R.id.tab_layout)
    private val mViewPager: ViewPager by bindView(R.id.view_pager)
    private val tvTitle: TextView by bindView(R.id.tv_title_logo)
    private val tvPrompt: TextView by bindView(R.id.tv_prompt)
    private val llRootLinear: LinearLayout by bindView(R.id.root_linear)
    /**
     * Read once when the activity is built, defaulting to -1; only a value above zero hides the
     * prompt, so 0 and -1 both leave it shown.
     */
    private var lockingExchange: Int = "KEY_LOCKING_EXCHANGE".getOrDefault(-1)
    private lateinit var mMonition: KeyboardListener

    override fun shouldUseStatusBar(): Boolean {
        return false
    }

    override fun initData() {
        mIvClose.setOnClickListener {
            finish()
        }
        mGoLogin.setOnClickListener {
            // Login opens on top without finishing this screen, so going back returns here.
            startActivity(Intent(this, LoginActivity::class.java))
        }
        mViewPager.adapter = LoginRegisterPagerAdapter(this@RegisterActivity, fragmentManager)
        mTabLayout.setupWithViewPager(mViewPager)

        if (lockingExchange > 0) {
            tvPrompt.visibility = View.GONE
        }
        // A true first argument hides the title and prompt and false shows them again, but the
        // locking check keeps the prompt hidden either way.
        mMonition = KeyboardListener(llRootLinear) { key, _ ->
            val visibility = if (key) View.GONE else View.VISIBLE
            tvTitle.visibility = visibility
            if (lockingExchange > 0) {
                tvPrompt.visibility = View.GONE
            } else {
                tvPrompt.visibility = visibility
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // mMonition is assigned only in initData, so this throws if initData has not run.
        mMonition.release()
    }
}

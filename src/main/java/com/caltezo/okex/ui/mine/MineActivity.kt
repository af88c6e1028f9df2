package com.caltezo.okex.ui.mine

import com.caltezo.biz.config.require
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.base.ContainerActivity
import com.caltezo.core.lifecycle.Trackable
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.agreements.AgreementRepository
import com.caltezo.okex.ui.mine.agreements.AgreementsPromptFragment

/**
 * Hosts MineFragmentV2 in fl_container. When the EU protocol config flag is on, it checks on start
 * whether a logged-in user must accept updated agreements. initData adds the fragment only if the
 * container doesn't already hold a MineFragmentV2. onStart clears AgreementRepository.agreed
 * before the remote fetch, restores it when the status is 1, and otherwise shows
 * AgreementsPromptFragment.
 */
class MineActivity : ContainerActivity(), Trackable {

    override fun getLayoutId(): Int {
        return R.layout.activity_mine
    }

    override fun initData() {

        val fManager = fragmentManager
        val fragment = fManager.findFragmentById(R.id.fl_container)
        // Replacing only when the container holds no MineFragmentV2 keeps a fragment that was
        // restored from saved state instead of adding a duplicate.
        if (fragment == null || fragment !is MineFragmentV2) {
            val transaction = fManager.beginTransaction()
            transaction.replace(R.id.fl_container, MineFragmentV2(),
                    "MineFragmentV2")
            transaction.commitAllowingStateLoss()
        }

    }

    override fun shouldUseStatusBar(): Boolean {
        return false
    }

    override fun onStart() {
        super.onStart()
        // 是否需要更新用户协议
        if ("KEY_SUPPORT_EU_PROTOCOL_URL".require<Boolean>() && AgreementRepository.agreed) {
            if (AccountManager.getInstance().isLoggedIn) {
                // 更新用户协议标识为false
                AgreementRepository.agreed = false
                AgreementRepository.fetchAgreementStatus { updateData ->
                    // 判断是否更新用户协议flag
                    if (updateData != 1) {
                        AgreementsPromptFragment().apply {
                            show(this@MineActivity.fragmentManager, AgreementsPromptFragment::class.java.name)
                        }
                    } else {
                        // 更新用户协议标识为true
                        AgreementRepository.agreed = true
                    }
                }
            }
        }
    }
}

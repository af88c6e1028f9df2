/*
 * Shows the checks a user must pass before a recharge or withdraw page, for one of four type
 * strings and a target KYC level passed as arguments. initViews reads those arguments, creates the
 * presenter and attaches this view. Each lazy load asks the presenter to reload KYC status. The
 * presenter then either calls proceedAction, which hands the type back to the hosting activity, or
 * calls showVerifyItems, which rebuilds the row list. Lazy unload detaches the presenter, and
 * onDestroy destroys it.
 */
package com.caltezo.okex.ui.mine.asset.verify

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.RechargeActivity
import com.caltezo.okex.ui.mine.asset.view.VerifyView
import com.caltezo.okex.ui.mine.asset.withdraw.WithdrawActivity

class AssetVerifyFragment : LazyFragment(), VerifyContract.VerifyView {

    private val mTv_tip by bindView<TextView>(R.id.tv_tip)
    private val mLl_verify_container by bindView<LinearLayout>(R.id.ll_verify_container)
    /**
     * Any value outside these four skips the activity hand-off and all type-specific rows, so only
     * the KYC row is shown.
     */
    private var type: String? = null    //"recharge_digital","withdraw_digital","recharge_legal","withdraw_legal"

    private var targetKycLevel: Int = 0

    private var presenter: VerifyContract.VerifyPresenter? = null

    override fun getLayoutId(): Int {
        return R.layout.fg_asset_verify
    }

    override fun initViews(root: View, savedInstanceState: Bundle?) {
        // Arguments come from newInstance. If the arguments Bundle is null, these calls throw. A
        // missing level reads as 0.
        type = arguments.getString(VerifyArgs.getTypeKey())
        targetKycLevel = arguments.getInt(VerifyArgs.getLevelKey())

        // The presenter compares reported KYC levels against targetKycLevel, so the level must be
        // read before the presenter is built.
        presenter = VerifyPresenterImpl(targetKycLevel)
        presenter?.attachView(this)
    }

    /**
     * The safe casts make this do nothing when the hosting activity is not the matching type, for
     * example a recharge type inside a WithdrawActivity.
     */
    override fun proceedAction() {
        when (type) {
            "recharge_legal", "recharge_digital" ->
                (activity as? RechargeActivity)?.checkKycAndNavigate(type)
            "withdraw_digital", "withdraw_legal" ->
                (activity as? WithdrawActivity)?.notifyPage(type)
        }
    }

    override fun showVerifyItems(isKyc: Boolean) {
        // isKyc true offers the go-to-KYC action. False shows the in-review label, which the
        // presenter picks when the face status is 1.
        val actionText = if (isKyc) activity.getString(R.string.asset_to_kyc) else activity.getString(R.string.in_review)
        // Rows are cleared first so repeated reloads do not stack duplicate rows.
        onRefresh()

        when (type) {
            "withdraw_digital" -> {
                setVerifyTitle(R.string.asset_verify_title_withdraw_digital)
                addVerifyItem(VerifyView(activity, true, R.string.asset_phone_bind))
                addVerifyItem(VerifyView(activity, true, R.string.asset_money_pwd))
                addVerifyItem(VerifyView(activity, true, R.string.asset_email_bind))
            }
            "withdraw_legal" -> {
                setVerifyTitle(R.string.asset_verify_title_withdraw_legal)
                addVerifyItem(VerifyView(activity, true, R.string.asset_phone_bind))
                addVerifyItem(VerifyView(activity, true, R.string.asset_money_pwd))
                addVerifyItem(VerifyView(activity, true, R.string.asset_email_bind))
            }
            "recharge_legal" -> {
                setVerifyTitle(R.string.asset_verify_title_recharge_legal)
                addVerifyItem(VerifyView(activity, true, R.string.asset_phone_bind))
                addVerifyItem(VerifyView(activity, true, R.string.asset_money_pwd))
            }
            "recharge_digital" -> {
                setVerifyTitle(R.string.asset_verify_title_recharge_digital)
                addVerifyItem(VerifyView(activity, true, R.string.asset_phone_bind))
                addVerifyItem(VerifyView(activity, true, R.string.asset_money_pwd))
            }
        }
        // The KYC row is always appended last, whatever the type. Its label is formatted with
        // targetKycLevel, for example 2.
        addVerifyItem(VerifyView(activity, false, activity.getString(R.string.asset_kyc_level, targetKycLevel), actionText, isKyc))
    }

    fun setVerifyTitle(id: Int) {
        mTv_tip.text = activity.getString(id)
    }

    fun addVerifyItem(view: VerifyView) {
        mLl_verify_container.addView(view)
    }

    fun onRefresh() {
        mLl_verify_container.removeAllViews()
    }

    override fun onLazyLoad() {
        presenter?.reload()
    }

    override fun onLazyUnload() {
        presenter?.detachView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.destroy()
    }

    /**
     * The fragment and newInstance share these keys, so arguments written by newInstance are read
     * back under the same names.
     */
    companion object VerifyArgs {
        private var TYPE_KEY = "type"
        private var LEVEL_KEY = "target_kyc_level"

        fun getTypeKey(): String = TYPE_KEY
        fun getLevelKey(): String = LEVEL_KEY

        /**
         * Use this factory so that initViews finds both arguments.
         */
        fun newInstance(type: String, level: Int): AssetVerifyFragment {

            val args = Bundle()
            args.putString(getTypeKey(), type)
            args.putInt(getLevelKey(), level)

            val fragment = AssetVerifyFragment()
            fragment.arguments = args
            return fragment
        }

    }
}

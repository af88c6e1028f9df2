/*
 * Final-step dialog listing three requirements that can affect a withdrawal, built from the
 * response passed to setWithdrawResp. setupView binds the attached child and sets row titles by
 * registration type. It then wires each row's title click to a route that dismisses the dialog and
 * reads the response conditions into four flags. Finally it marks each row done (status, subtitle,
 * applySelected, click disabled) or pending and publishes the three view models to the binding in
 * a fixed order. With no response set, only the binding is made and the rows stay empty.
 */
package com.caltezo.okex.ui.mine.asset.withdraw

import android.databinding.DataBindingUtil
import android.databinding.ObservableArrayList
import android.os.Bundle
import android.view.View
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.okex.R
import com.caltezo.okex.databinding.WithdrawDialogBinding
import com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.AddressStatusViewModel
import com.caltezo.orouter.ORouter

/**
 * Describe:该dialog用来提示存在的可能影响提现的类型
 */

class PromptDialog : BaseWithDrawDialog() {
    /**
     * Compared against each condition's code in setupView. These are mutable companion fields, so
     * changing one changes matching for every instance.
     */
    companion object {
        var identityCode: Int = 4070;
        var emailCode: Int = 4008;
        var securityCode: Int = 4007;
        var googleCode: Int = 4046;
    }

    /**
     * Read once, in setupView; it must be set before the view is created to have any effect.
     */
    private var withdrawResp: AssetBean.WithdrawConResp? = null
    private var binding: WithdrawDialogBinding? = null

    // 存在的验证信息
    private var isIdentityVerified = false;
    /**
     * Each flag is set only from the condition code listed in the loop below, not by its name:
     * emailCode sets isSecondConfirmed, securityCode sets isPhoneBind and googleCode sets
     * isSetPassword. A code that is absent leaves its flag false, which shows the row as pending.
     */
    private var isSecondConfirmed = false;
    private var isPhoneBind = false;
    private var isSetPassword = false;

    override fun getLayoutRes(): Int {
        return R.layout.dialog_content
    }

    override fun isFinalStep(): Boolean {
        return true
    }

    fun setWithdrawResp(withdrawResp: AssetBean.WithdrawConResp?) {
        this.withdrawResp = withdrawResp
    }

    override fun setupView(view: View, savedInstanceState: Bundle?) {
        val childAt = contentLayout?.getChildAt(0);
        binding = if (childAt != null) DataBindingUtil.bind(childAt) else null;
        withdrawResp?.let { resp ->
            val identityItem = AddressStatusViewModel();
            identityItem.title = resources.getString(R.string.kyc_confirm)
            val emailItem = AddressStatusViewModel();
            val secruityItem = AddressStatusViewModel();
            secruityItem.title = resources.getString(R.string.asset_pwd_set)
            // The second row's title depends on registration type. The same flag later decides
            // whether isPhoneBind or isSecondConfirmed drives that row.
            if (resp.isPhoneRegister) //手机注册
            {
                emailItem.title = resources.getString(R.string.bind_email)
            } else {
                emailItem.title = resources.getString(R.string.second_confirm)

            }

            binding?.let {
                it.let {
                    // All three listeners are attached first. Rows found complete further down
                    // disable their titleView, so a finished row cannot be tapped.
                    it.firstBinding?.titleView?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            ORouter.create(activity).nav("kyc");
                            dialog.dismiss()
                        }
                    })
                    // The second row's routing depends on the response and the locale, so it lives
                    // in SecurityNavListener, which dismisses through this dialog.
                    it.secondBinding?.titleView?.setOnClickListener(SecurityNavListener(resp, this@PromptDialog))
                    it.thirdBinding?.titleView?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            ORouter.create(activity).put("type", 7).nav("security_container");
                            dialog.dismiss()
                        }
                    })
                }
            }

            // Unknown codes are ignored, and for a repeated code the last entry wins. Any nonzero
            // status counts as done. Example: [{4046, 1}, {4070, 0}] gives isSetPassword true and
            // isIdentityVerified false.
            for (condition: AssetBean.Conditions in resp.conditions) {
                if (condition.code == identityCode) {
                    isIdentityVerified = condition.status != 0
                } else if (condition.code == emailCode) {
                    isSecondConfirmed = condition.status != 0
                } else if (condition.code == securityCode) {
                    isPhoneBind = condition.status != 0
                } else if (condition.code == googleCode) {
                    isSetPassword = condition.status != 0
                }
            }

            if (isIdentityVerified) {
                identityItem.status = resources.getString(R.string.verified);
                identityItem.subtitle = resources.getString(R.string.verified);
                // A completed row gets the same text in status and subtitle, is marked selected on
                // its own row root, and is made unclickable.
                identityItem.applySelected(true, binding?.firstBinding?.root);
                binding?.firstBinding?.titleView?.setEnabled(false)

            } else {
                identityItem.status = resources.getString(R.string.unverified);
                identityItem.subtitle = resources.getString(R.string.verify);
            }

            // Non-phone accounts show the second row from isSecondConfirmed and the third from
            // isSetPassword.
            if (!resp.isPhoneRegister) {
                if (isSecondConfirmed) {
                    emailItem.status = resources.getString(R.string.completed);
                    emailItem.subtitle = resources.getString(R.string.enabled);
                    emailItem.applySelected(true, binding?.secondBinding?.root);
                    binding?.secondBinding?.titleView?.setEnabled(false)

                } else {
                    emailItem.status = resources.getString(R.string.disabled);
                    emailItem.subtitle = resources.getString(R.string.setup);
                }

                if (isSetPassword) {
                    secruityItem.status = resources.getString(R.string.completed);
                    secruityItem.subtitle = resources.getString(R.string.enabled);
                    secruityItem.applySelected(true, binding?.thirdBinding?.root);
                    binding?.thirdBinding?.titleView?.setEnabled(false)
                } else {
                    secruityItem.status = resources.getString(R.string.disabled);
                    secruityItem.subtitle = resources.getString(R.string.setup);
                    // The pending third row is clickable only once the second is done. Example:
                    // isSecondConfirmed false and isSetPassword false leave the third title
                    // disabled.
                    binding?.thirdBinding?.titleView?.setEnabled(isSecondConfirmed)
                }
            } else {//手机账户
                // Phone accounts show the second row from isPhoneBind. Here a pending third row
                // keeps its layout-default enabled state.
                if (isPhoneBind) {
                    emailItem.status = resources.getString(R.string.completed);
                    emailItem.subtitle = resources.getString(R.string.enabled);
                    emailItem.applySelected(true, binding?.secondBinding?.root);
                    binding?.secondBinding?.titleView?.setEnabled(false)
                } else {
                    emailItem.status = resources.getString(R.string.disabled);
                    emailItem.subtitle = resources.getString(R.string.setup);
                }

                if (isSetPassword) {
                    secruityItem.status = resources.getString(R.string.completed);
                    secruityItem.subtitle = resources.getString(R.string.enabled);
                    secruityItem.applySelected(true, binding?.thirdBinding?.root);
                    binding?.thirdBinding?.titleView?.setEnabled(false)
                } else {
                    secruityItem.status = resources.getString(R.string.disabled);
                    secruityItem.subtitle = resources.getString(R.string.setup);
                }
            }

            identityItem.setIcon(resources.getDrawable(R.drawable.prompt_drawable_1));
            emailItem.setIcon(resources.getDrawable(R.drawable.prompt_drawable_2));
            secruityItem.setIcon(resources.getDrawable(R.drawable.prompt_drawable_3));
            secruityItem.level = 8;
            // A fresh list replaces any earlier one, then the rows are added in the order first,
            // second, third.
            binding?.items = ObservableArrayList<AddressStatusViewModel>()
            val itemArr = arrayOf(identityItem, emailItem, secruityItem)
            binding?.items?.addAll(itemArr.asList());

        }


    }

}

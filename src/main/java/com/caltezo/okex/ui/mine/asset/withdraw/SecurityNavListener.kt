/*
 * Click handler for PromptDialog's second row. It routes by the response's registration type and,
 * for non-phone accounts, by locale tag, then dismisses the dialog.
 */
package com.caltezo.okex.ui.mine.asset.withdraw

import android.view.View
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.core.util.LocaleHelper
import com.caltezo.orouter.ORouter

internal class SecurityNavListener(private val resp: AssetBean.WithdrawConResp, private val dialog: PromptDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        if (resp.isPhoneRegister) {
            ORouter.create(dialog.getActivity()).nav("security_bind_email");
            // Dismisses the dialog object held by the fragment rather than calling the fragment's
            // dismiss.
            dialog.dialog.dismiss()
        } else {
            // Non-phone accounts open security_container with type 3, or with type 5 when the
            // locale tag equals zh_cn.
            if (LocaleHelper.getLocaleTag("en_us") != "zh_cn") {
                ORouter.create(dialog.getActivity()).put("type", 3).nav("security_container");
            } else {
                ORouter.create(dialog.getActivity()).put("type", 5).nav("security_container");
            }
            dialog.dialog.dismiss()
        }
    }
}

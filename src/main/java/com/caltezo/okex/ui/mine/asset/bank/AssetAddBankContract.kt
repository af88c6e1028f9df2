/*
 * Groups the MVP interfaces for adding a bank. The view exposes submit-button and close controls,
 * the presenter takes a filled request, and the model makes the call and reports through success
 * and failure lambdas, with reload used to cancel its work.
 */
package com.caltezo.okex.ui.mine.asset.bank

import com.caltezo.biz.bean.AssetAddBankReq
import com.caltezo.biz.bean.AssetAddBankResp
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.core.base.ReloadListener
import com.caltezo.core.net.http.BaseResp

class AssetAddBankContract {
    interface AddBankView : MvpView {
        fun setSubmitEnabled(enabled: Boolean)
        fun closePage()
    }

    interface AddBankPresenter : Presenter<AddBankView> {
        fun addBank(req: AssetAddBankReq)
    }

    interface AddBankModel : ReloadListener {
        fun requestAddBank(
            req: AssetAddBankReq,
            success: (BaseResp<AssetAddBankResp>) -> Unit,
            failure: () -> Unit
        )
    }
}

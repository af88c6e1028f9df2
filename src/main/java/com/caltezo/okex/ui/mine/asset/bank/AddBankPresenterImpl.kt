/*
 * Drives the add-bank submit flow. attachView stores the view and creates the model, so addBank
 * does nothing before attachView. Submit is disabled while a request runs. Code 0 toasts success
 * and closes the page, while any other code toasts the server message and re-enables submit, as a
 * failure does. destroy cancels the model's work through its reload.
 */
package com.caltezo.okex.ui.mine.asset.bank

import com.caltezo.biz.bean.AssetAddBankReq
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.okex.R

class AddBankPresenterImpl : AssetAddBankContract.AddBankPresenter {
    var view: AssetAddBankContract.AddBankView? = null
        private set
    private var model: AssetAddBankContract.AddBankModel? = null

    override fun attachView(baseView: AssetAddBankContract.AddBankView) {
        this.view = baseView
        model = AddBankModelImpl()

    }

    override fun reload() {
        //Empty method
    }

    override fun detachView() {
        //Empty method
    }

    override fun destroy() {
        model?.reload()
    }

    override fun addBank(req: AssetAddBankReq) {
        view?.setSubmitEnabled(false)
        model?.requestAddBank(req,
            {
                if (it.code == 0) {
                    R.string.asset_add_bank_success.showToastRes()
                    view?.closePage()
                } else {
                    it.msg.showToastText()
                    view?.setSubmitEnabled(true)
                }
            },
            {
                view?.setSubmitEnabled(true)
            })
    }
}

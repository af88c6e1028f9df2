/*
 * A form screen that collects bank and proxy-bank fields into an AssetAddBankReq and passes it to
 * the presenter, which drives the confirm button and closing through the view callbacks. initData
 * creates and attaches the presenter before wiring listeners. One shared text watcher decides
 * after every edit whether submit is allowed. When isAddBankEnabled is true, the routing, ABA,
 * proxy name, proxy address and bank type rows are shown and their values sent; otherwise they
 * stay hidden and are left out of the request.
 */
package com.caltezo.okex.ui.mine.asset.bank

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.AssetAddBankReq
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.hideKeyboard
import com.caltezo.core.util.ActivityUtil
import com.caltezo.okex.R
import com.caltezo.okex.config.isAddBankEnabled
import com.caltezo.okex.ui.mine.asset.view.BankCardPopup
import com.caltezo.okex.ui.mine.asset.view.BankItemView

class AssetAddBankActivity : BaseActivity(), AssetAddBankContract.AddBankView {
    companion object {
        /**
         * The two bank type labels; the popup lists them in this order, so index 0 is the first
         * label and index 1 the second, which is what accountType stores.
         */
        var silvergateName = "Silvergate Bank SEN Account"
            private set
        var nonSilvergateName = "Non-silvergate Bank SEN Account"
            private set
    }

    override fun getLayoutId(): Int = R.layout.activity_asset_add_bank

    val bivBankAccount by bindView<BankItemView>(R.id.biv_bank_account)
    val bivBankType by bindView<BankItemView>(R.id.biv_bank_type)
    val bivBankAccountConfirm by bindView<BankItemView>(R.id.biv_bank_account_confirm)
    val bivSwiftCode by bindView<BankItemView>(R.id.biv_swift_code)
    val bivBankName by bindView<BankItemView>(R.id.biv_bank_name)
    val bivCountryArea by bindView<BankItemView>(R.id.biv_country_area)
    val bivAddress by bindView<BankItemView>(R.id.biv_address)
    val bivProxySwiftCode by bindView<BankItemView>(R.id.biv_proxy_swift_code)
    val bivProxyCountryArea by bindView<BankItemView>(R.id.biv_proxy_country_area)
    val bivProxyName by bindView<BankItemView>(R.id.biv_proxy_name)
    val bivProxyAddress by bindView<BankItemView>(R.id.biv_proxy_address)
    val bivRoutingNumber by bindView<BankItemView>(R.id.biv_routing_number)
    val bivAbaNumber by bindView<BankItemView>(R.id.biv_aba_number)
    val tvConfirm by bindView<TextView>(R.id.tv_confirm)

    var presenter: AssetAddBankContract.AddBankPresenter? = null
        private set

    // index of the selected entry in the bank type list
    private var accountType: Int = 1

    /**
     * The presenter is attached before listeners are set, so a confirm click after setup reaches a
     * presenter that already holds a model.
     */
    override fun initData() {
        ActivityUtil.setup(this)
        presenter = AddBankPresenterImpl()
        presenter?.attachView(this)
        initViewVisibility()
        setClickListeners()
        bindTextWatchers()
    }

    private fun initViewVisibility() {
        // isAddBankEnabled is checked again for each row here, and again on submit and in the
        // watcher, so all of these follow the same flag value.
        bivAbaNumber.visibility = if (isAddBankEnabled(this)) View.VISIBLE else View.GONE
        bivProxyName.visibility = if (isAddBankEnabled(this)) View.VISIBLE else View.GONE
        bivProxyAddress.visibility = if (isAddBankEnabled(this)) View.VISIBLE else View.GONE
        bivRoutingNumber.visibility = if (isAddBankEnabled(this)) View.VISIBLE else View.GONE
        bivBankType.visibility = if (isAddBankEnabled(this)) View.VISIBLE else View.GONE
        // The default label is the second choice, matching accountType's initial 1, so an
        // untouched picker submits 1.
        bivBankType.setContent(nonSilvergateName)
    }

    /**
     * The routing and ABA rows get no watcher, so typing in them does not re-check submit; the
     * bank type row changes only through the popup.
     */
    private fun bindTextWatchers() {
        bivBankAccount.setTextWatcher(textWatcher)
        bivBankAccountConfirm.setTextWatcher(textWatcher)
        bivSwiftCode.setTextWatcher(textWatcher)
        bivBankName.setTextWatcher(textWatcher)
        bivCountryArea.setTextWatcher(textWatcher)
        bivAddress.setTextWatcher(textWatcher)
        bivProxySwiftCode.setTextWatcher(textWatcher)
        bivProxyCountryArea.setTextWatcher(textWatcher)
        bivProxyName.setTextWatcher(textWatcher)
        bivProxyAddress.setTextWatcher(textWatcher)
    }

    /**
     * In AddBankPresenterImpl, reload and detachView are empty, so these two hooks currently do
     * nothing.
     */
    override fun onResume() {
        super.onResume()
        presenter?.reload()
    }

    override fun onStop() {
        super.onStop()
        presenter?.detachView()
    }

    /**
     * destroy asks the model to unsubscribe its requests through SubHelper before the activity is
     * torn down.
     */
    override fun onDestroy() {
        presenter?.destroy()
        super.onDestroy()
    }

    fun setClickListeners() {
        // Each click builds a new request from the current text. Proxy swift and proxy country are
        // always sent, even when empty, while the four extra fields and accountType are set only
        // when the flag is on and otherwise keep the request's defaults.
        tvConfirm.setOnClickListener {
            val req = AssetAddBankReq()
            req.cardNumber = bivBankAccount.getContent()
            req.swiftCode = bivSwiftCode.getContent()
            req.cardName = bivBankName.getContent()
            req.country = bivCountryArea.getContent()
            req.address = bivAddress.getContent()
            req.proxySwiftCode = bivProxySwiftCode.getContent()
            req.proxyCountry = bivProxyCountryArea.getContent()
            if (isAddBankEnabled(this@AssetAddBankActivity)) {
                req.abaCode = bivRoutingNumber.getContent()
                req.proxyAbaCode = bivAbaNumber.getContent()
                req.proxyName = bivProxyName.getContent()
                req.proxyAddress = bivProxyAddress.getContent()
                req.accountType = accountType
            }
            presenter?.addBank(req)
        }
        // Opens a dropdown of the two labels under the bank type row; the picked index is stored
        // and its label shown.
        bivBankType.setEditClickListener(object : BankItemView.OnEditClickListener {
            override fun onEditClick() {
                val mList = ArrayList<String>()
                mList.add(silvergateName)
                mList.add(nonSilvergateName)
                val dropEditMenuPop = BankCardPopup(this@AssetAddBankActivity)
                dropEditMenuPop.hideAddBank()
                dropEditMenuPop.setItems(mList)
                dropEditMenuPop.setListener(object : BankCardPopup.BankSelectListener {
                    // content is the picked index into mList, for example 0 shows the first label
                    // and stores accountType 0.
                    override fun onItemSelected(content: Int) {
                        accountType = content
                        bivBankType.setContent(mList[content])
                    }

                })
                dropEditMenuPop.showAsDropDown(bivBankType)
            }
        })
    }

    /**
     * Both the presenter, around each request, and the text watcher, after each edit, call this,
     * so whichever runs last sets the button state.
     */
    override fun setSubmitEnabled(enabled: Boolean) {
        tvConfirm.isEnabled = enabled
    }

    override fun closePage() {
        hideKeyboard()
        finish()
    }

    /**
     * One watcher instance is shared by every watched row, and only afterTextChanged does any
     * work.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            //Empty method
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            //Empty method
        }

        // Submit is enabled only when account and confirmation are non-empty and equal, swift,
        // bank name, country and address are filled, and the shown proxy fields are all filled or
        // all empty. Filling only the proxy swift code disables it.
        override fun afterTextChanged(editable: Editable?) {
            // Example with the flag off: account and confirmation both 123, the four required
            // fields filled, and proxy swift and proxy country filled pass the first branch. With
            // the flag on, the same input with proxy name and address empty fails both branches,
            // because name and address are then required and proxy swift is not empty.
            setSubmitEnabled(
                bivBankAccount.hasContent() &&
                        bivBankAccountConfirm.hasContent() &&
                        bivBankAccount.getContent() == bivBankAccountConfirm.getContent() &&
                        bivSwiftCode.hasContent() &&
                        bivBankName.hasContent() &&
                        bivCountryArea.hasContent() &&
                        bivAddress.hasContent() &&
                        (
                                (bivProxySwiftCode.hasContent() &&
                                        bivProxyCountryArea.hasContent() &&
                                        (bivProxyName.hasContent() || !isAddBankEnabled(this@AssetAddBankActivity)) &&
                                        (bivProxyAddress.hasContent() || !isAddBankEnabled(this@AssetAddBankActivity))
                                        ) ||
                                        (!bivProxySwiftCode.hasContent() &&
                                                !bivProxyCountryArea.hasContent() &&
                                                !bivProxyName.hasContent() &&
                                                !bivProxyAddress.hasContent()
                                                )

                                ))
        }
    }
}

/*
 * Presents a bottom-sheet menu of actions for one asset item and sends the chosen action to a
 * recharge, withdrawal, transfer or trade screen. The item comes in through setAssetsItem or the
 * public field, and updateViews applies it to the buttons both when the item changes and when the
 * view is created, so the order of those two steps does not matter. onResume registers the
 * fragment as the buttons' click listener and onStop removes listeners. onClick branches first on
 * the clicked view id and then on the item's version to pick a route and its extras. showDialog
 * shows nothing without an item and replaces any earlier instance that has the same tag.
 */
package com.caltezo.okex.ui.mine.asset.account.wallet

import android.app.FragmentManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.biz.common.UrlRouter
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.futures.manager.FuturesUtils
import com.caltezo.biz.futures.settings.SelectedSymbol
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.swap.settings.SymbolHolder
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.core.base.OKBottomSheetDialogFragment
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.FuturesCoinManager as SwapContractManager
import com.caltezo.okex.ui.mine.asset.detail.AssetItem
import com.caltezo.orouter.ORouter

class WalletOperationDFragment : OKBottomSheetDialogFragment() , View.OnClickListener {

    companion object Factory {
        /**
         * Takes no arguments, so the item must be set on the new instance before showDialog, which
         * otherwise returns without showing.
         */
        fun newInstance(): WalletOperationDFragment {
            return WalletOperationDFragment()
        }
    }

    private var rechargeButton: TextView? = null
    private var withdrawalButton: TextView? = null
    private var transferButton: TextView? = null
    private var tradeButton: TextView? = null
    private var cancelButton: TextView? = null

    /**
     * Being a JVM field, it can be assigned directly, which skips updateViews, while setAssetsItem
     * also refreshes the buttons.
     */
    @JvmField var assetsItem: AssetItem? = null
    fun getAssetsItem(): AssetItem? {
        return assetsItem
    }

    fun setAssetsItem(item: AssetItem?) {
        assetsItem = item
        // If the view does not exist yet, the button fields are still null and every safe call is
        // skipped; onViewCreated applies the item later.
        updateViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i("walletFragment","onCreate")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dfragment_wallet_operation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.i("walletFragment","onViewCreated")
        rechargeButton = view.findViewById(R.id.wallet_recharge)
        withdrawalButton = view.findViewById(R.id.wallet_withdrawal)
        tradeButton = view.findViewById(R.id.wallet_trade)
        transferButton = view.findViewById(R.id.wallet_assets_transfer)
        cancelButton = view.findViewById(R.id.wallet_cancel)
        // Covers an item that was set before the layout was inflated.
        updateViews()
    }

    private fun updateViews() {
        // With a null item, the buttons keep the visibility and enabled state from the layout.
        assetsItem?.let {
            if (it.canTrade) {
                tradeButton?.visibility = View.VISIBLE
            } else {
                tradeButton?.visibility = View.GONE
            }
            // Only version 1 shows recharge and withdrawal, with labels built from the currency
            // (for "BTC", the recharge_coin string formatted with "BTC") and enabled by the item's
            // flags. Every other version hides both.
            if (it.version == 1) {
                rechargeButton?.apply {
                    text = getString(R.string.recharge_coin, it.currency)
                    isEnabled = it.canRecharge
                    visibility = View.VISIBLE
                }
                withdrawalButton?.apply {
                    text = getString(R.string.withdrawal_coin, it.currency)
                    isEnabled = it.canWithdraw
                    visibility = View.VISIBLE
                }
            } else {
                rechargeButton?.visibility = View.GONE
                withdrawalButton?.visibility = View.GONE
            }
            // The transfer button is never hidden here; only its enabled state follows
            // canTransfer.
            transferButton?.isEnabled = it.canTransfer
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.wallet_recharge -> {
                // Each navigation branch except trade closes the sheet before routing.
                dismiss()
                // The currency id passed on is the item's currencyId converted to Int.
                val supportCurrency = SupportCurrency(assetsItem!!.currencyId.toInt(), assetsItem!!.currency, assetsItem!!.fullName)
                ORouter
                        .create(activity)
                        .put("key_currency_bean", supportCurrency)
                        .nav("recharge")
            }
            R.id.wallet_withdrawal -> {
                dismiss()
                // Withdrawal also carries the item's withdraw status and is put under
                // "currency_bean", a different key from the one recharge uses.
                val currencyBean = SupportCurrency(assetsItem!!.currencyId.toInt(), assetsItem!!.currency, assetsItem!!.fullName, withDrawalStarus = assetsItem!!.getWithdrawStatus())
                ORouter
                        .create(activity)
                        .put("currency_bean", currencyBean)
                        .nav("withdrawal")
            }
            R.id.wallet_assets_transfer -> {
                dismiss()
                // Version to transfer type: 1 gives 6, 2 gives 1, 3 gives 9, 4 gives 4, and 5
                // gives 9 on the "route_swap_transfer" route instead of "assets_transfer". Any
                // other version only dismisses the sheet.
                assetsItem?.let { assets ->
                    when (assets.version) {
                        1 -> {
                            ORouter
                                    .create(activity)
                                    .put("asset_transfer_type", 6)
                                    .put("asset_transfer_currency_name", assetsItem?.currency)
                                    .put("asset_transfer_currency_id", assetsItem?.currencyId?.toInt() ?: 0)
                                    .nav("assets_transfer")
                        }
                        2 -> {
                            ORouter
                                    .create(activity)
                                    .put("asset_transfer_type", 1)
                                    .put("asset_transfer_currency_name", assetsItem?.currency)
                                    .put("asset_transfer_currency_id", assetsItem?.currencyId?.toInt() ?: 0)
                                    .nav("assets_transfer")
                        }
                        3 -> {
                            ORouter
                                    .create(activity)
                                    .put("asset_transfer_type", 9)
                                    .put("asset_transfer_currency_name", assetsItem?.currency)
                                    .put("asset_transfer_currency_id", assetsItem?.currencyId?.toInt() ?: 0)
                                    .nav("assets_transfer")
                        }
                        4 -> {
                            ORouter
                                    .create(activity)
                                    .put("asset_transfer_type", 4)
                                    .put("asset_transfer_currency_name", assetsItem?.currency)
                                    .put("asset_transfer_currency_id", assetsItem?.currencyId?.toInt() ?: 0)
                                    .nav("assets_transfer")
                        }
                        5 -> {
                            ORouter
                                    .create(activity)
                                    .put("asset_transfer_type", 9)
                                    .put("asset_transfer_currency_name", assetsItem?.currency)
                                    .put("asset_transfer_currency_id", assetsItem?.currencyId?.toInt() ?: 0)
                                    .nav("route_swap_transfer")
                        }
                    }
                }
            }
            R.id.wallet_trade -> {
                assetsItem?.let { assets ->
                    when (assets.version) {
                        2 -> {
                            // The spot symbol is the currency plus "_usdt", lowercased, so "ETH"
                            // becomes "eth_usdt".
                            UrlRouter.openUrl(activity,
                                    "main/spot/buy",
                                    "symbol" to "${assets.currency}_usdt".lowercase())
                        }
                        3 -> {
                            // The contract lookup runs inside the loadCoins callback, after the
                            // coin list is loaded. The key is "f_usd_" plus the lowercased
                            // currency, for example "f_usd_eth", combined with the current quarter
                            // type.
                            FuturesCoinManager.loadCoins {
                                val btcContract = FuturesViewConfig.getInstance().getContractByType(
                                        "f_usd_${assetsItem!!.currency.lowercase()}",
                                        FuturesUtils.getQuarterType())
                                // If no contract matches, the futures trade screen still opens,
                                // with whatever contract was selected before.
                                if (btcContract != null) {
                                    FuturesViewConfig.getInstance().selectContractById(btcContract.id)
                                    SelectedSymbol.getInstance().symbol = btcContract.symbol
                                }
                                UrlRouter.openUrl(activity, "main/futures/trade")
                            }
                        }
                        5 -> {
                            // The swap contract is looked up by the item's extraText; when it is
                            // not found, no screen opens.
                            val item = SwapViewConfig.getInstance().getContractItem(assetsItem?.extraText)
                            if (item != null) {
                                SwapViewConfig.getInstance().selectContract(item.contract)
                                // The symbol holder is set from the same contract, so the swap
                                // trade screen opens on it.
                                SymbolHolder.getInstance().setSymbol(SwapContractManager.getContractSymbol(item.contract))
                                UrlRouter.openUrl(activity, "main/futures/swap/trade")
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
            R.id.wallet_cancel -> {
                dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Listeners are attached on every resume, so they come back after onStop has cleared them.
        rechargeButton?.setOnClickListener(this)
        withdrawalButton?.setOnClickListener(this)
        transferButton?.setOnClickListener(this)
        cancelButton?.setOnClickListener(this)
        tradeButton?.setOnClickListener(this)
    }

    override fun onStop() {
        super.onStop()
        rechargeButton?.setOnClickListener(null)
        withdrawalButton?.setOnClickListener(null)
        transferButton?.setOnClickListener(null)
        cancelButton?.setOnClickListener(null)
    }

    /**
     * show dialog
     */
    fun showDialog(manager: FragmentManager) {
        // Without an item there is nothing to show, and the click handlers dereference the item
        // with !!.
        if (assetsItem == null) {
            return
        }
        val transaction = manager.beginTransaction()
        // 避免同一页面, 重复弹出
        val preDialog = manager.findFragmentByTag(WalletOperationDFragment::class.java.simpleName)
        if (preDialog != null) {
            transaction.remove(preDialog)
        }
        // With the transaction on the back stack, pressing back pops it and removes the dialog.
        transaction.addToBackStack(null)
        // show commits the transaction, which can throw when the state has already been saved; the
        // exception is printed and the dialog is not shown.
        try {
            show(transaction, WalletOperationDFragment::class.java.simpleName)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}

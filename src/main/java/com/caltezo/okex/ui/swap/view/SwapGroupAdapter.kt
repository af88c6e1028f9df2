/*
 * Outer list of the contract popup, with one row per contract item from the manager. Each row is
 * titled with its coin's symbol and holds a three-column grid, backed by a SwapContractAdapter,
 * that shows every contract of that symbol. The click callback and the selected id are handed down
 * unchanged to each row's inner adapter.
 */
package com.caltezo.okex.ui.swap.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.swap.manager.FuturesCoinManager

class SwapGroupAdapter(private val context: Context, private val clickListener: (SwapContractPopup.ContractSelection) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<SwapFuturesCoinListResp.SwapContractItem>()
    private var selectedContractId = ""

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is GroupViewHolder) {
            holder.bind(items[position], selectedContractId)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.menu_item_futures_group, group, false), clickListener)
    }

    /**
     * A null list clears the rows; in either case the rows are rebound.
     */
    fun setItems(items: ArrayList<SwapFuturesCoinListResp.SwapContractItem>?) {
        this.items.clear()
        items?.let {
            this.items.addAll(it)
        }
        notifyDataSetChanged()
    }

    /**
     * Does not notify; the id is read when rows bind, so set it before they rebind.
     */
    fun setSelectedContractId(selectedContractId: String) {
        this.selectedContractId = selectedContractId
    }

    class GroupViewHolder(view: View, click: (SwapContractPopup.ContractSelection) -> Unit) : RecyclerView.ViewHolder(view) {
        /**
         * setContracts copies these into the inner adapter's own list, so rebuilding this list on
         * each bind does not change the grid until it is passed again.
         */
        private val contracts = ArrayList<SwapContractPopup.ContractSelection>()
        private val title: TextView? = view?.findViewById(R.id.txt_group)
        private val recyclerView: RecyclerView? = view?.findViewById(R.id.rl_group)
        private var contractAdapter: SwapContractAdapter? = null

        init {
            if (view != null) {
                contractAdapter = SwapContractAdapter(view.context, click)
                recyclerView?.layoutManager = GridLayoutManager(view.context, 3)
            }
            recyclerView?.adapter = contractAdapter
        }

        fun bind(contract: SwapFuturesCoinListResp.SwapContractItem, selectedContractId: String) {
            // Throws if the manager finds no coin for this item, so every item given to setItems
            // must map to a coin.
            val curContract = FuturesCoinManager.instance.findCoinByContractItem(contract)!!

            title?.text = "${curContract!!.symbol}${OKexApp.mApplication.getString(R.string.futures_menu_contracts)}"

            contracts.clear()
            // A null result from the manager leaves the grid empty.
            FuturesCoinManager.instance.getContractsBySymbol(curContract.symbol)?.forEach {
                val selection = SwapContractPopup.ContractSelection()
                selection.symbol = curContract.symbol
                selection.contract = it
                contracts.add(selection)
            }

            // The id is set first because setContracts is the call that notifies the inner grid.
            contractAdapter?.setSelectedContractId(selectedContractId)
            contractAdapter?.setContracts(contracts)
        }
    }
}

/*
 * Lists futures coin groups, one row per FuturesCoinItem, with each row holding a title and a
 * nested three-column grid of that coin's contracts. setItems replaces the rows. bind wraps each
 * contract, together with the coin's symbolDesc, in a ContractSelection and hands these and the
 * selected id to the row's own ContractsAdapter. The click callback passed in is shared by every
 * row's nested adapter, so a tap in any group reaches the same handler.
 */
package com.caltezo.okex.ui.futures.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.futures.FuturesCoinItem
import com.caltezo.core.ktx.findView
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp

class FuturesGroupAdapter(
        private val context: Context,
        private val clickListener: (ContractsPopupView.ContractSelection) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<FuturesCoinItem>()

    /**
     * Read only while binding, so a change shows on rows bound after it. Setting it right after
     * setItems still applies, because the rows are bound on the layout that follows
     * notifyDataSetChanged.
     */
    private var selectedContractId: Long = 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is GroupViewHolder -> {
                val item = items[position]
                holder.bind(item, selectedContractId)
            }
        }
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GroupViewHolder(
                LayoutInflater.from(context).inflate(R.layout.menu_item_futures_group, group, false),
                clickListener
        )
    }

    /**
     * A null list leaves the adapter empty.
     */
    fun setItems(list: ArrayList<FuturesCoinItem>?) {
        items.clear()
        list?.let {
            items.addAll(it)
        }
        notifyDataSetChanged()
    }

    fun setSelectedContractId(id: Long) {
        this.selectedContractId = id
    }

    class GroupViewHolder(view: View, click: (ContractsPopupView.ContractSelection) -> Unit) : RecyclerView.ViewHolder(view) {

        private var contractList = ArrayList<ContractsPopupView.ContractSelection>()

        private var titleView: TextView? = view?.findView(R.id.txt_group)
        private var contractsRecyclerView: RecyclerView? = view?.findView(R.id.rl_group)
        private var contractsAdapter: ContractsAdapter? = null

        /**
         * Each holder gets its own nested adapter and grid. These are created once and reused when
         * the holder is recycled for another coin.
         */
        init {
            if (view != null) {
                contractsAdapter = ContractsAdapter(itemView.context, click)

                contractsRecyclerView?.layoutManager = GridLayoutManager(itemView.context, 3)
            }
            contractsRecyclerView?.adapter = contractsAdapter
        }

        fun bind(data: FuturesCoinItem, selectedId: Long) {

            titleView?.text = data.symbolDesc + OKexApp.appContext.getString(R.string.futures_menu_contracts)
            // The list is reused across binds. Clearing it here is fine because ContractsAdapter
            // copies the entries.
            contractList.clear()

            data.contracts?.forEach {
                val selection = ContractsPopupView.ContractSelection()
                selection.symbol = data.symbolDesc
                selection.contract = it

                contractList.add(selection)
            }
            contractsAdapter?.setSelectedContractId(selectedId)
            contractsAdapter?.setContracts(contractList)
        }
    }
}

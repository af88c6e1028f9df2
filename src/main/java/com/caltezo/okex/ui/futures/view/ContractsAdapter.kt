/*
 * Shows the contracts of one coin group as tappable names and highlights the one whose id matches
 * the stored selected id. FuturesGroupAdapter builds one instance per group row and sets the
 * selected id first, then the list. setContracts triggers the rebind that reads both, and a tap
 * passes that row's ContractSelection to the click callback.
 */
package com.caltezo.okex.ui.futures.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.futures.settings.ContractSelector
import com.caltezo.core.ktx.findView
import com.caltezo.okex.R

class ContractsAdapter(
        private val context: Context,
        val clickListener: (ContractsPopupView.ContractSelection) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val contracts = ArrayList<ContractsPopupView.ContractSelection>()

    private var selectedContractId: Long? = null

    /**
     * Copies the entries into its own list, so the caller may clear or reuse the list it passed
     * in.
     */
    fun setContracts(data: ArrayList<ContractsPopupView.ContractSelection>) {
        contracts.clear()
        contracts.addAll(data)

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ContractViewHolder -> {

                val item = contracts[position]
                item.contract?.let {
                    holder.getNameView()?.text = ContractSelector.getContractTitle(it.id, it.type)
                }
                // Highlighting goes by id only: with a selected id of 42, only the entry whose
                // contract id is 42 gets the selected state.
                holder.getNameView()?.isSelected = (item.contract?.id == selectedContractId)
                holder.getNameView()?.setOnClickListener { clickListener.invoke(contracts[position]) }
            }
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContractViewHolder(LayoutInflater.from(context).inflate(R.layout.menu_item_futures_contracts, null))
    }

    override fun getItemCount(): Int {
        return contracts.size
    }

    /**
     * Does not notify. The value is read on the next bind, so callers set it before setContracts.
     */
    fun setSelectedContractId(selectedContractId: Long) {
        this.selectedContractId = selectedContractId
    }

    class ContractViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun getNameView(): TextView? {
            return nameView
        }

        private var nameView: TextView? = view?.findView(R.id.txt_name)
    }
}

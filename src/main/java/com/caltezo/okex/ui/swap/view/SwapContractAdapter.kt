/*
 * Grid adapter listing the contracts of one symbol. It marks the entry whose contract id matches
 * the selected id and passes a tapped entry to clickListener.
 */
package com.caltezo.okex.ui.swap.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.okex.R

class SwapContractAdapter(private val context: Context, val clickListener: (SwapContractPopup.ContractSelection) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var selectedContractId: String? = null
    private val contracts = ArrayList<SwapContractPopup.ContractSelection>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ContractViewHolder) {
            val contract = contracts[position]

            contract.contract?.let {
                holder.nameView?.text = SwapViewConfig.getEndTitleFor(it.contract)
            }

            // Compared on each bind, so a new selected id shows only after the data is rebound, as
            // setContracts does.
            holder.nameView?.isSelected = contract.contract?.contract == selectedContractId

            holder.nameView?.setOnClickListener {
                // Reads the list at click time with the bound position, so it gives whatever entry
                // sits at that index then.
                clickListener(contracts[position])
            }
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContractViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.menu_item_futures_contracts, null))
    }

    override fun getItemCount(): Int {
        return contracts.size
    }

    /**
     * Does not notify; call it before setContracts so that the rebinding setContracts triggers
     * uses the new id.
     */
    fun setSelectedContractId(selectedContractId: String) {
        this.selectedContractId = selectedContractId
    }

    fun setContracts(data: ArrayList<SwapContractPopup.ContractSelection>) {
        contracts.clear()
        contracts.addAll(data)
        notifyDataSetChanged()
    }

    class ContractViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView? = view?.findViewById(R.id.txt_name)
    }
}

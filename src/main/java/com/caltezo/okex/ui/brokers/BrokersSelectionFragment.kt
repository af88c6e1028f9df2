/*
 * Shows a searchable list of brokers with the user's favourites above it, and records a tapped
 * broker as the selected one before closing the host activity. Broker data comes first from
 * BrokerManager's cache and then from BrokerListLiveData. Each load goes through updateLists into
 * a shared items list. The list adapter is wrapped by a text filter and then by a single-choice
 * selection adapter, which is what the RecyclerView shows. After every load or filter pass, the
 * current broker's row is looked up again and marked.
 */
package com.caltezo.okex.ui.brokers

import android.arch.lifecycle.Observer
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Filter
import com.caltezo.biz.bean.BrokerInfo
import com.caltezo.biz.common.BrokerListLiveData
import com.caltezo.biz.common.BrokerManager
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.arch.data.ListObserver
import com.caltezo.core.arch.data.StatefulData
import com.caltezo.core.arch.data.StatefulView
import com.caltezo.core.arch.data.handleResult
import com.caltezo.core.base.OKBaseFragment
import com.caltezo.core.widget.FilterAdapter
import com.caltezo.multitype.databinding.BindingItemBinder
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.DataBindingMultiTypeAdapter
import com.caltezo.multitype.selection.Selectable
import com.caltezo.multitype.selection.SelectableAdapter
import com.caltezo.okex.R
import com.caltezo.okex.databinding.BrokerCheckBinding
import com.caltezo.okex.databinding.BrokerTextBinding
import com.caltezo.okex.databinding.SearchBinding
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Description:[交易所选择列表]
 */
class BrokersSelectionFragment : OKBaseFragment(), TextWatcher {

    override fun getLayoutResId() = R.layout.fg_brokers_selection

    private lateinit var binding: SearchBinding
    /**
     * Backing list shared by reference with listAdapter; updateLists replaces its contents in
     * place.
     */
    private val items = mutableListOf<Any>()
    private val historyAdapter = DataBindingMultiTypeAdapter()
    private val listAdapter = MultiTypeAdapter(items)
    /**
     * Matches the search text against each broker's securitiesName; rows that are not brokers
     * convert to an empty string.
     */
    private val filterAdapter =
        object : FilterAdapter(listAdapter, FilterAdapter.MatchPattern.CONTAINS) {
            override fun convertResultToString(resultValue: Any): String {
                return (resultValue as? BrokerInfo)?.securitiesName ?: ""
            }
        }
    /**
     * Single-choice selection over the filtered adapter; only BrokerInfo rows may be selected.
     */
    private val selection =
        object : SelectableAdapter<RecyclerView.ViewHolder>(filterAdapter, Selectable.Mode.Single) {
            override fun isSelectable(position: Int): Boolean {
                return listAdapter.items[position] is BrokerInfo
            }
        }

    companion object {

        fun newInstance(args: Bundle?) = BrokersSelectionFragment().apply { arguments = args }

    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        binding = DataBindingUtil.bind(rootView)!!
        binding.searchEdit.addTextChangedListener(this)
        historyAdapter.register(BrokerInfo::class.java, FavoriteBrokerBinder())
        listAdapter.register(BrokerInfo::class.java, BrokerItemBinder())
        // Cached brokers, when present, are shown at once before the observer is attached; the
        // trailing refresh() then requests fresh data, which arrives through the observer.
        BrokerListLiveData.instance.also {
            BrokerManager.instance.getBrokers().let { brokerList ->
                if (brokerList.isNotEmpty()) {
                    binding.statefulLayout.setStatus(StatefulView.Status.Content)
                    updateLists(brokerList)
                }
            }
            it.observe(this@BrokersSelectionFragment, Observer<StatefulData<List<BrokerInfo>>?> {
                it?.let {
                    // handleResult passes a loaded list to showContent, and the retry button
                    // reloads the whole list.
                    it.handleResult(object : ListObserver<BrokerInfo>(binding.statefulLayout) {
                        override fun getRetryViewId() = R.id.btn_retry

                        override fun showContent(data: List<BrokerInfo>, rootView: View?) {
                            updateLists(data)
                        }

                        override fun onRetryClick(v: View) {
                            BrokerListLiveData.instance.refresh()
                        }
                    })
                }
            })
        }.refresh()
    }

    /**
     * Called for the cached list and for every loaded list; each RecyclerView gets its adapter
     * only on the first call, so later calls only refresh the data.
     */
    private fun updateLists(brokerList: List<com.caltezo.biz.bean.BrokerInfo>) {
        BrokerManager.instance.getFavoriteBrokers().let { favorites ->
            binding.setShowResults(favorites.isNotEmpty())
            historyAdapter += favorites.toList()
            historyAdapter.notifyDataSetChanged()
            if (binding.rvHistory.adapter == null) {
                binding.rvHistory.adapter = historyAdapter
            }
        }
        items.clear()
        items.addAll(brokerList)
        listAdapter.notifyDataSetChanged()
        if (binding.rvBrokersList.adapter == null) {
            // The current broker is marked before the adapter is attached, so the first bind
            // already shows the checked row.
            selectCurrentBroker(selection)
            binding.rvBrokersList.adapter = this@BrokersSelectionFragment.selection
        }
        binding.executePendingBindings()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, changed: Int) {
        // Typing before the first list load is ignored, since the list has no adapter to filter
        // yet.
        if (binding.rvBrokersList.adapter != null) {
            filterAdapter.filter.filter(s, object : Filter.FilterListener {
                override fun onFilterComplete(count: Int) {
                    // History shows only for a non-empty query with at least one match; the
                    // current broker is marked again because filtering changes row positions.
                    binding.setShowHistory(s?.isNotEmpty() == true && count > 0)
                    binding.executePendingBindings()
                    selectCurrentBroker(selection)
                }
            })
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    /**
     * Marks the row of the currently selected broker, or clears the selection when no broker is
     * selected or its position falls outside 0 until itemCount.
     */
    private fun selectCurrentBroker(selection: SelectableAdapter<RecyclerView.ViewHolder>) {
        BrokerManager.instance.getSelectedBroker()?.let {
            findBrokerPosition(it.brokerId).let {
                if (it in 0 until selection.itemCount) {
                    selection.setSelected(it, true)
                } else {
                    selection.clearSelection()
                }
            }
        } ?: selection.clearSelection()
    }

    /**
     * Returns the index of the first BrokerInfo with this id in listAdapter.items, or -1; e.g.
     * items with ids 3 and 7, searched for id 7, give 1.
     */
    private fun findBrokerPosition(brokerId: Int): Int {
        listAdapter.items.indices.forEach {
            val item = listAdapter.items[it]
            if (item is BrokerInfo && item.brokerId == brokerId) {
                return it
            }
        }
        return -1
    }

    /**
     * selectBroker receives the login state and reports whether the broker changed; only a changed
     * broker is added to favourites, and the activity closes either way. Both binders pass true
     * for isFavorite.
     */
    private fun onBrokerSelected(item: BrokerInfo, isFavorite: Boolean) {
        BrokerManager.instance.let { manager ->
            val switched = manager.selectBroker(item.brokerId, AccountManager.getInstance().isLoggedIn)
            if (switched && isFavorite) {
                manager.addFavorites(item)
            }
        }
        activity.finish()
    }

    /**
     * Detaches this fragment as the search field's text watcher.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.searchEdit.removeTextChangedListener(this)
    }

    /**
     * Row of the full list: its check mark follows the selection adapter, and a tap marks the row
     * and then selects the broker.
     */
    private inner class BrokerItemBinder : BindingItemBinder<com.caltezo.biz.bean.BrokerInfo, BrokerCheckBinding>() {
        // data binding variable id of the bound item
        override fun getVariableId() = 34

        override fun getLayoutId() = R.layout.item_broker

        override fun bind(holder: BindingViewHolder<BrokerCheckBinding>, item: com.caltezo.biz.bean.BrokerInfo) {
            super.bind(holder, item)
            holder.binding.setChecked(selection.isSelected(holder.adapterPosition))
            holder.itemView.setOnClickListener {
                selection.setSelected(holder.adapterPosition, true)
                onBrokerSelected(item, true)
            }
        }
    }

    /**
     * Favourite row: a tap selects the broker directly without changing the list's check marks.
     */
    private inner class FavoriteBrokerBinder : BindingItemBinder<com.caltezo.biz.bean.BrokerInfo, BrokerTextBinding>() {
        // data binding variable id of the bound item
        override fun getVariableId() = 34

        override fun getLayoutId() = R.layout.item_favorite_broker

        override fun bind(holder: BindingViewHolder<BrokerTextBinding>, item: com.caltezo.biz.bean.BrokerInfo) {
            super.bind(holder, item)
            holder.itemView.setOnClickListener {
                onBrokerSelected(item, true)
            }
        }
    }

}

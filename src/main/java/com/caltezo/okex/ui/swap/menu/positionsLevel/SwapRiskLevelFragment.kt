/*
 * Lists risk levels for one swap contract and lets the user switch contracts. The contract starts
 * as the one selected in SwapViewConfig. initViews builds the selector and list, then attaches a
 * presenter and requests data for that contract. Results come back through showRiskLevels and are
 * passed to the adapter. Choosing another contract stores it and requests again. onDestroyView
 * destroys the presenter and drops the adapter, so callbacks that arrive later have no effect.
 */
package com.caltezo.okex.ui.swap.menu.positionsLevel

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.caltezo.biz.bean.SwapRiskLevelBean
import com.caltezo.biz.bean.SwapUserRiskLevelBean
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.dpToPx
import com.caltezo.kyc.customView.decoration.DividerItemDecoration2
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.menu.positionsLevel.SwapRiskLevelContract.RiskLevelPresenter
import com.caltezo.okex.ui.swap.menu.positionsLevel.SwapRiskLevelContract.RiskLevelView
import com.caltezo.okex.ui.swap.view.SelectContractArea
import com.caltezo.okex.ui.swap.view.SelectContractArea.OnContractSelectListener
import java.lang.ref.WeakReference

class SwapRiskLevelFragment : BaseFragment(), RiskLevelView, OnContractSelectListener {

    /**
     * Nullable so it can be cleared in onDestroyView; every call goes through ?. and is skipped
     * once cleared.
     */
    private var presenter: RiskLevelPresenter? = null

    private lateinit var contractSelect: SelectContractArea
    private lateinit var recyclerView: RecyclerView
    private var adapter: RiskLevelAdapter? = null

    /**
     * Writable only inside the fragment; it is updated on each contract selection.
     */
    var contract: String
        private set

    /**
     * Runs when the fragment is constructed, so the initial contract is whatever was selected
     * then; with no selection it is an empty string.
     */
    init {
        val item = SwapViewConfig.getInstance().getSelectedContract()
        contract = item?.contract ?: ""
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_swap_risk_level
    }

    /**
     * The views are built before the presenter loads data, so any results have an adapter to go
     * to.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        initContractSelect()
        initRecyclerView()
        presenter = RiskLevelPresenterImpl()
        presenter?.attachView(this)
        presenter?.loadRiskLevels(contract)
    }

    private fun initContractSelect() {
        contractSelect = view.findViewById(R.id.contract_selector_risk_level)
        contractSelect.showContract(contract)
        contractSelect.setSynchronousContract(false)
    }

    private fun initRecyclerView() {
        recyclerView = view.findViewById(R.id.recycler_view_risk_level)
        recyclerView.setHasFixedSize(true)

        val context = activity.applicationContext
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(DividerItemDecoration2(
                ContextCompat.getColor(context, R.color.list_divider_color),
                1F.dpToPx(context),
                ContextCompat.getColor(context, R.color.list_divider_color),
                1F.dpToPx(context),
                15F.dpToPx(context),
                15F.dpToPx(context)))

        // The adapter holds the fragment through a WeakReference and starts with no data until
        // showRiskLevels is called.
        adapter = RiskLevelAdapter(WeakReference(this), null)
        recyclerView.adapter = adapter
    }

    /**
     * Stores the new contract before reloading, so the contract property matches the data
     * requested.
     */
    override fun onContractSelected(contract: String) {
        this.contract = contract
        presenter?.loadRiskLevels(contract)
    }

    override fun onResume() {
        super.onResume()
        // The listener is set only while the fragment is resumed, and removed in onPause, so
        // selections made while paused are not delivered.
        contractSelect.setOnContractSelectListener(this)
    }

    override fun onPause() {
        super.onPause()
        contractSelect.setOnContractSelectListener(null)
    }

    /**
     * The presenter and adapter are released before super, so a response arriving after this point
     * finds null references and updates nothing.
     */
    override fun onDestroyView() {
        presenter?.destroy()
        presenter = null
        adapter = null
        super.onDestroyView()
    }

    /**
     * The nullable lists and both amounts are forwarded unchanged; if the adapter was already
     * cleared, the call does nothing.
     */
    override fun showRiskLevels(riskLevels: List<SwapRiskLevelBean>?, userRiskLevel: SwapUserRiskLevelBean?,longAmount: Int, shortAmount: Int) {
        adapter?.updateData(riskLevels, userRiskLevel,longAmount,shortAmount)
    }
}

/*
 * Shows the lever rates passed in the launching Intent and reports or applies the one the user
 * taps. handleIntent reads the extras into fields. initData turns the list into beans with the
 * current rate marked and hands them to the adapter. The adapter's click callback then either
 * returns a result or applies the rate.
 */
package com.caltezo.okex.ui.swap.menu

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.caltezo.biz.bean.swap.FuturesLeverRateSelectBean
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R

class FuturesLeverRateSelectActivity : BaseActivity() {

    companion object

    val mRecycler: MaoRecyclerView by bindView(R.id.recycler)

    private var bondType = 0

    private var longOrShort = 0

    private var isFromCalculator = false

    private var selectedLeverRate = 0

    private var leverRateList: ArrayList<Int>? = null

    private val rateBeans = ArrayList<FuturesLeverRateSelectBean>()

    /**
     * Built lazily, on first use in initData. When the screen was opened from the calculator, any
     * tap returns the rate with RESULT_OK, even a tap on the current rate. The rate goes back
     * under the same "selected_lever_rate" key the caller sent.
     */
    val mAdapter: FuturesLeverRateSelectAdapter by lazy {
        FuturesLeverRateSelectAdapter(this) { clickedLeverRate ->
            if (isFromCalculator) {
                val intent = Intent()
                intent.putExtra("selected_lever_rate", clickedLeverRate)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                if (selectedLeverRate != clickedLeverRate) {
                    applyLeverRate(clickedLeverRate)
                } else {
                    finish()
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_futures_lever_rate_select

    /**
     * Needs handleIntent to have run first; otherwise leverRateList is still null and the adapter
     * gets an empty list.
     */
    override fun initData() {
        mRecycler.layoutManager = LinearLayoutManager(this)
        mRecycler.adapter = mAdapter
        if (leverRateList != null) {
            for (lever in leverRateList!!) {
                val leverRate = FuturesLeverRateSelectBean()
                leverRate.leverRate = lever
                // With a list of 10, 20 and 50 and a selected rate of 20, only the 20 row is
                // marked. A rate missing from the list marks no row, and each repeated entry equal
                // to it is marked.
                if (lever == selectedLeverRate) {
                    leverRate.isSelected = true
                }
                rateBeans.add(leverRate)
            }
        }
        mAdapter.setItems(rateBeans)
        mAdapter.notifyDataSetChanged()
    }

    override fun handleIntent(intent: Intent) {
        bondType = intent.getIntExtra("bond_type", 1)
        longOrShort = intent.getIntExtra("long_or_short", 0)
        selectedLeverRate = intent.getIntExtra("selected_lever_rate", 0)
        leverRateList = intent.getIntegerArrayListExtra("lever_rate_list")
        isFromCalculator = intent.getBooleanExtra("is_from_calculator", false)
    }

    private fun applyLeverRate(currLeverRate: Int) {
    }
}

/*
 * Shows the leverage rates handed in by the launching intent and lets the user pick one.
 * handleIntent fills the type, side, current rate, rate list and calculator flag, and initData
 * relies on those fields to build one bean per rate and load them into the adapter. A tapped rate
 * is either returned to the caller as the activity result or sent to FuturesLeverageManager, and
 * the screen closes once the change succeeds.
 */
package com.caltezo.okex.ui.futures.menu

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.caltezo.biz.bean.futures.FuturesLeverRateSelectBean
import com.caltezo.biz.futures.manager.FuturesLeverageManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.coin.okcoinErrorMessage

class FuturesLeverRateSelectActivity : BaseActivity() {

    companion object {
        const val PARAM_BOND_TYPE = "bond_type"

        const val PARAM_LONG_OR_SHORT = "long_or_short"

        const val PARAM_LEVER_RATE_LIST = "lever_rate_list"

        const val PARAM_SELECTED_LEVER_RATE = "selected_lever_rate"

        const val PARAM_FROM_CALCULATOR = "is_from_calculator"
    }

    val mRecycler by bindView<MaoRecyclerView>(R.id.recycler)
    val mAdapter : LeverRateAdapter by lazy {
        LeverRateAdapter(this) {
            // From the calculator the chosen rate is only handed back to the caller
            if (fromCalculator) {
                setResult(Activity.RESULT_OK, Intent().apply {
                    // The literal key equals PARAM_SELECTED_LEVER_RATE, so callers can read the
                    // result with that constant.
                    putExtra("selected_lever_rate", it)
                })
                finish()
            } else {
                // Picking the rate already in force makes no request and just closes the screen.
                if (selectedLeverRate != it) {
                    changeLeverRate(it)
                } else {
                    finish()
                }
            }
        }
    }

    private var bondType = 0

    private var longOrShort = 0

    private var fromCalculator = false

    private var selectedLeverRate = 0

    private var leverRateList: ArrayList<Int>? = null

    private val beans = ArrayList<FuturesLeverRateSelectBean>()

    override fun getLayoutId() = R.layout.activity_futures_lever_rate_select

    override fun initData() {
        mRecycler.layoutManager = LinearLayoutManager(this)
        mRecycler.adapter = mAdapter
        // With no list, beans stays empty and no rows appear. Duplicate rates each get a row, and
        // every row equal to the current rate is marked selected.
        leverRateList?.forEach {
            beans.add(FuturesLeverRateSelectBean().apply {
                leverRate = it
                if (selectedLeverRate == it) {
                    isSelected = true
                }
            })
        }
        mAdapter.setItems(beans)
        mAdapter.notifyDataSetChanged()
    }

    override fun handleIntent(intent: Intent) {
        // When the caller omits an extra, the bond type defaults to 1, the side and current rate
        // to 0, and the calculator flag to false.
        bondType = intent.getIntExtra(PARAM_BOND_TYPE, 1)
        longOrShort = intent.getIntExtra(PARAM_LONG_OR_SHORT, 0)
        selectedLeverRate = intent.getIntExtra(PARAM_SELECTED_LEVER_RATE, 0)
        leverRateList = intent.getIntegerArrayListExtra(PARAM_LEVER_RATE_LIST)
        fromCalculator = intent.getBooleanExtra(PARAM_FROM_CALCULATOR, false)
    }

    private fun changeLeverRate(changeLeverRate: Int) {
        FuturesLeverageManager.changeLeverRate(bondType, longOrShort, changeLeverRate, object : FuturesLeverageManager.ChangeLeverRateListener {
            override fun onSuccess() {
                // Only the local field changes before finishing; the list is not redrawn.
                selectedLeverRate = changeLeverRate
                finish()
            }

            // Failures only show a toast, so the screen stays open and another rate can be tried.
            override fun onError(e: Throwable) {
                (e as HttpException).okcoinErrorMessage().showToastText()
            }

            override fun onErrorResponse(t: BaseResp<Void>) {
                // A null message shows no toast.
                t.msg?.showToastText()
            }

        })
    }
}

/*
 * Hosts the swap futures screen, a ViewPager of three pages with a tab bar, and loads it lazily.
 * Tab taps and RxBus trade-type events go through the presenter, which either calls back
 * setCurrentTab or shows a login prompt. On lazy load it connects services, fills the adapter and
 * zips the contract-settings and exchange-rate requests, then stores the currency list and
 * valuation currency in SwapSettings. The settings request is disposed on unload, and the event
 * subscription on destroy.
 */
package com.caltezo.okex.ui.swap

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import com.caltezo.biz.bean.SwapAllSettings
import com.caltezo.biz.bean.SwapCurrencyBean
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.hideKeyboard
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.widget.TabLLayout
import com.caltezo.core.widget.dialog.OkexDialog
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.swap.manager.FutureOrdersManager
import com.caltezo.okex.ui.futures.event.TradeTypeFilter
import com.caltezo.okex.wiget.drawer.DrawerMenuDialog
import com.caltezo.orouter.ORouter
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.RxBus
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import java.util.ArrayList

class SwapFuturesFragment : LazyFragment(), SwapFuturesContract.View2 {
    override fun showTipDialog(msg: String?, function: () -> Unit) {
        // A null or empty message shows no dialog, so the callback never runs.
        if (!msg.isNullOrEmpty()) {
            // The positive button dismisses the dialog first, and any failure there is only
            // printed, then runs the callback. The cancel button has no handler here.
            dialog = OkexDialog(getActivity()).showDialog("", msg, getActivity().resources.getString(R.string.cancel), getActivity().resources.getString(R.string.login), View.OnClickListener {

                try {
                    dialog?.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                function.invoke()
            })
        }

    }

    override fun dismissDialog() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun goLogin() {
        ORouter.create(activity).nav("login")
    }

    override fun setCurrentTab(index: Int) {
        // Scrolls smoothly only to an adjacent page. For example, 0 to 1 animates, but 0 to 2
        // jumps.
        val smooth = Math.abs(mViewPager.currentItem - index) <= 1
        mViewPager.setCurrentItem(index, smooth)
    }


    private var dialog: OkexDialog? = null


    override fun getLayoutId(): Int = R.layout.fg_futures

    /**
     * Built on first access with the child fragment manager, because the page fragments are nested
     * in this fragment.
     */
    val mAdapter: FuturesPageAdapter by lazy { FuturesPageAdapter(childFragmentManager, this) }
    val mViewPager: ViewPager by bindView(R.id.vp_futures)

    val mTab: TabLLayout by bindView(R.id.tab_futures)
    private var drawerMenu: DrawerMenuDialog? = null
    private var subscription: Disposable? = null
    private var settingsSubscription: Disposable? = null
    val presenter: SwapFuturesContract.Presenter = SwapFuturesPresenter()

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        mViewPager.adapter = mAdapter
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps the tab bar in step when the user swipes rather than tapping a tab.
                mTab.setSelectedIndex(position)

                hideKeyboard(OKexApp.appContext, getView()) //点击 title 或者滑动 ViewPager，都收起键盘
                RxBus.post("event_futures_clear_focus") //点击 title 或者滑动 ViewPager，都 ClearFocus


            }

        })

        // Tab taps go to the presenter rather than straight to the pager, so the login check can
        // block tabs 1 and 2.
        mTab.setOnInterceptorIndexChangedListener({ v, index ->
            presenter.selectTab(index)
        })

        presenter.attachView(this)

        // "swap_trade" sets the pager directly, because tab 0 never needs login. The other two
        // types go through the presenter's login check. Unknown types are ignored.
        subscription = RxBus.toObservable(TradeTypeFilter::class.java).subscribe(Consumer<TradeTypeFilter> {
            when (it.tradeType) {
                "swap_order" -> presenter.selectTab(1)
                "swap_trade" -> mViewPager.setCurrentItem(0, false)
                "swap_position" -> presenter.selectTab(2)
            }

        })
    }


    override fun onLazyLoad() {
        val wsManager = ServiceManager.getInstance()
        wsManager.connectAll()

        //加载界面组件
        mAdapter.canLoadLazy()
        // Once canLoadLazy has run, the count is 3, which gives a limit of 2. This keeps all three
        // pages alive whichever one is shown.
        mViewPager.offscreenPageLimit = mAdapter.count - 1
        // Sends a logged-out user back to the trade tab.
        presenter.reload()
        try {
            val settingsRequest = ServiceManager.getService(SwapApiService::class.java)
                    .getAllContractSettings()

            val exchangeRateRequest = ServiceManager.getService(SwapApiService::class
                    .java).getExchangeRate()

            // zip emits only after both requests respond, pairing the settings with the rate map
            // into one currency list.
            settingsSubscription = Flowable.zip(settingsRequest, exchangeRateRequest, BiFunction { settingsResp: BaseResp<SwapAllSettings>,
                                                          rateResp: BaseResp<Map<String, Double>> ->
                var currencyList = ArrayList<SwapCurrencyBean>()
                if (settingsResp.isSucceedAndDataValid() && rateResp.isSucceedAndDataValid()) {
                    val tickers = settingsResp.data.currencyList
                    currencyList = tickers

                    val ratioMap = rateResp.data//汇率
                    // Only keys whose part before "_" is "usd" (any case) are used. For a key such
                    // as "usd_cny", the loop gives any currency named "usd" the rate 1.0 and keeps
                    // going, then gives the value to the first currency whose English name appears
                    // in the key, and stops. Because the "usd" test comes first, the USD entry is
                    // never assigned the raw rate, even though every such key contains "usd".
                    ratioMap.forEach {

                        val key = it.key
                        val value = it.value
                        for (r in 0 until tickers.size) {
                            if ("usd".equals(key.split("_")[0], true)) {
                                if ("usd".equals(tickers[r].nameEN, true)) {
                                    tickers[r].exchangeRate = 1.0
                                } else if (key.contains(tickers[r].nameEN, true)) {
                                    tickers[r].exchangeRate = value
                                    break
                                }
                            }
                        }
                    }
                    // Stores the currency whose id matches the one returned in settings. If none
                    // matches, no valuation currency is saved.
                    for (i in 0 until tickers.size) {
                        if (tickers[i].id == settingsResp.data.currencyId) {
                            SwapSettings.setValuationCurrency(activity, tickers[i].id)
                            break
                        }
                    }

                } else {
                    // Either response failing validation resets the valuation currency to 0.
                    SwapSettings.setValuationCurrencyOnly(0)
                }
                // The list is the settings response's own list, already updated in place with the
                // rates.
                currencyList
            }).subscribe(CurrencyListConsumer, ErrorConsumer)

        } catch (e: Exception) {
        }

    }

    /**
     * Unload detaches the presenter and cancels the settings request. The TradeTypeFilter
     * subscription stays until onDestroy.
     */
    override fun onLazyUnload() {
        presenter.detachView()
        settingsSubscription?.dispose()
    }


    /**
     * Stateless, so one instance serves every load.
     */
    private object CurrencyListConsumer : Consumer<ArrayList<SwapCurrencyBean>> {
        override fun accept(t: ArrayList<SwapCurrencyBean>) {
            SwapSettings.setCurrencies(t)
        }
    }

    /**
     * A network or mapping error in either request has the same effect as an invalid response.
     */
    private object ErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            SwapSettings.setValuationCurrencyOnly(0)
        }
    }

    override fun onDestroy() {
        drawerMenu?.dismiss()
        drawerMenu = null
        super.onDestroy()
        // Clears the order manager's callbacks after the superclass teardown, then disposes both
        // subscriptions. Disposing the settings request again is harmless if unload already did
        // so.
        FutureOrdersManager.clearCallBacks()
        subscription?.dispose()
        settingsSubscription?.dispose()
    }

    companion object {
        fun newInstance(): BaseFragment {
            return SwapFuturesFragment()
        }
    }
}

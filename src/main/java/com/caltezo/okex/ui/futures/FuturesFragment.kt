/*
 * Hosts the three futures pages in a ViewPager with a matching tab bar. Tab taps go through the
 * presenter, which may show a login prompt instead of switching, while swipes update the tab bar
 * directly. Pages appear only once lazy loading fills the adapter, and the RxBus subscription made
 * in initViews is disposed in onDestroy.
 */
package com.caltezo.okex.ui.futures

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.hideKeyboard
import com.caltezo.core.widget.TabLLayout
import com.caltezo.core.widget.dialog.OkexDialog
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.futures.event.TradeTypeFilter
import com.caltezo.okex.ui.spot.buysell.manager.FuturesOrderManager
import com.caltezo.okex.wiget.drawer.DrawerMenuDialog
import com.caltezo.orouter.ORouter
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.RxBus
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class FuturesFragment : LazyFragment(), FuturesContract.FuturesView {
    private var disposable: Disposable? = null
    override fun getLayoutId(): Int = R.layout.fg_futures
    val mTab: TabLLayout by bindView(R.id.tab_futures)
    val mViewPager: ViewPager by bindView(R.id.vp_futures)

    val mAdapter by lazy { FuturesPageAdapter(childFragmentManager, this) }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        mViewPager.adapter = mAdapter
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(arg0: Int) {}

            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}

            // Keeps the tab bar in step with swipes, hides the keyboard and posts a clear-focus
            // event for the page contents.
            override fun onPageSelected(pos: Int) {
                mTab.setSelectedIndex(pos)
                hideKeyboard(OKexApp.appContext, getView())
                RxBus.post("event_futures_clear_focus")
            }
        })

        // Tab taps are not applied here; the presenter decides whether to call setCurrentTab or to
        // ask for login.
        mTab.setOnInterceptorIndexChangedListener(object : TabLLayout.OnInterceptorIndexChangedListener {
            override fun onIndexChanged(parent: View, newPos: Int) {
                presenter.onTabSelected(newPos)
            }
        })
        // Attached before any tab event can reach the presenter, which drops its view calls while
        // its view is null.
        presenter.attachView(this)
        // 根据交易类型事件切换页面
        disposable = RxBus.toObservable(TradeTypeFilter::class.java).subscribe(Consumer { filter ->
            when (filter.tradeType) {
                "futures_order" -> presenter.onTabSelected(1)
                "futures_trade" -> mViewPager.setCurrentItem(0, false)
                "futures_position" -> presenter.onTabSelected(2)
            }
        })
    }

    private var dialog: OkexDialog? = null

    /**
     * Shows nothing when msg is null or empty. The click listener dismisses the dialog, printing
     * rather than throwing any error, then always runs func.
     */
    override fun showLoginDialog(msg: String?, func: () -> Unit) {
        if (!msg.isNullOrEmpty()) {
            dialog = OkexDialog(activity).showDialog("", msg,
                    activity.resources.getString(R.string.cancel), activity.resources.getString(R.string.login), object :
                    View.OnClickListener {
                override fun onClick(v: View?) {
                    try {
                        dialog?.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    func()
                }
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

    override fun navigateToLogin() {
        ORouter.create(activity).nav("login")
    }

    override fun setCurrentTab(newTab: Int) {
        // Scrolls smoothly only between neighbouring pages: from 0 to 1 the move is animated, from
        // 0 to 2 it jumps.
        mViewPager.setCurrentItem(newTab, Math.abs(mViewPager.currentItem - newTab) <= 1)
    }

    /**
     * offscreenPageLimit must be set after canLoadLazy, because the count is 0 before it;
     * afterwards count minus one is 2, which keeps all three pages alive. The presenter then
     * returns to the first page if the user is logged out.
     */
    override fun onLazyLoad() {
        ServiceManager.getInstance().connectAll()

        mAdapter.canLoadLazy()
        mViewPager.offscreenPageLimit = mAdapter.count - 1
        presenter.reload()
    }

    /**
     * Detaching lets the presenter cancel its model's subscriptions and its own.
     */
    override fun onLazyUnload() {
        presenter.detachView()
    }

    /**
     * Dismisses the drawer menu, clears the order manager's callbacks and ends the trade-type
     * subscription.
     */
    override fun onDestroy() {
        drawerMenu?.dismiss()
        drawerMenu = null

        super.onDestroy()
        FuturesOrderManager.clearCallBacks()
        disposable?.dispose()
    }

    private var drawerMenu: DrawerMenuDialog? = null

    /**
     * Created with the fragment, so it exists before initViews attaches this view to it.
     */
    val presenter: FuturesContract.FuturesPresenterContract = FuturesPresenter()

    companion object {
        fun newInstance(): BaseFragment {
            return FuturesFragment()
        }
    }
}

/*
 * Drives the home screen as a HomeContract.HomeView. initViews sets up the views and then creates
 * and attaches a HomePresenter, and the show/hide callbacks update the screen. Two view stubs take
 * turns: a logged-out login/register section, or an account section with total assets and either
 * recharge/withdraw or a single transfer button. One horizontal HomeAdapter shows either action
 * banners or asset cards, with a carousel and notice marquee above and a tabbed pager below. Asset
 * visibility is kept in four places at once: the eye icon's selected flag, the adapter,
 * assetVisible and the "home_asset_eyes" preference.
 */
package com.caltezo.okex.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.Banner
import com.caltezo.biz.bean.Carousel
import com.caltezo.biz.bean.HomeBean
import com.caltezo.biz.bean.Notice
import com.caltezo.biz.bean.TotalAssetReq
import com.caltezo.biz.common.IntHolder
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.util.ExchangeRates
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.adjustTabs
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatGroupedWithMode
import com.caltezo.core.ktx.loadImageCropped
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.util.SPUtils
import com.caltezo.core.widget.ChildViewPager
import com.caltezo.core.widget.SelectableRoundedImageView
import com.caltezo.core.widget.convenientbanner.ConvenientBanner
import com.caltezo.core.widget.convenientbanner.holder.Holder
import com.caltezo.core.widget.convenientbanner.holder.HolderCreator
import com.caltezo.kyc.flow.KycFlow
import com.caltezo.okex.R
import com.caltezo.okex.coin.Analytics
import com.caltezo.okex.ui.home.base.HomeActionActivity
import com.caltezo.okex.ui.home.pricelimit.HomePagerAdapter
import com.caltezo.okex.ui.home.ui.showNewAccountDialog
import com.caltezo.okex.ui.home.ui.FlashNewsFragment
import com.caltezo.okex.ui.home.view.HomePullRefreshScroll
import com.caltezo.okex.ui.mine.MineActivity
import com.caltezo.okex.ui.mine.login.RegisterActivity
import com.caltezo.okex.wiget.patternlockview.utils.GestureLockManager
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper
import com.caltezo.walletsdk.WalletReactActivity

class HomeFragment : LazyFragment(), HomeContract.HomeView {
    private val layoutId = R.layout.fg_home

    private val mScroll by bindView<HomePullRefreshScroll>(R.id.scroll)
    private val mRecycler by bindView<RecyclerView>(R.id.rv_recycler)

    // 顶部 "动作" 轮播图和公告跑马灯
    private val mActionBanner by bindView<ConvenientBanner<Carousel>>(R.id.cb_banner)
    private val mTVAnnounce by bindView<TextView>(R.id.tv_announce)

    private val mTabLayout by bindView<TabLayout>(R.id.tl_tab)
    private val mViewPager by bindView<ChildViewPager>(R.id.vp_pager)

    private val mFlashNewsFragment by lazy {
        childFragmentManager.findFragmentById(R.id.flash_news_fragment) as FlashNewsFragment
    }

    private val mInvestLayout by bindView<LinearLayout>(R.id.invest_layout)

    private val mVSInvestor by bindView<ViewStub>(R.id.vs_investor)

    // 未登录时的 登录/注册
    private val mVSLoginRegister by bindView<ViewStub>(R.id.vs_login_register)
    private val mTVLoginRegister by bindView<TextView>(R.id.tv_login_register)
    private val mImgSettings by bindView<ImageView>(R.id.img_settings)

    // 我的账户信息
    private val mVSAccount by bindView<ViewStub>(R.id.vs_account)
    private val mIVAssetEyes by bindView<ImageView>(R.id.iv_asset_eyes)
    private val mTVTotalAssetsCurrency by bindView<TextView>(R.id.total_assets_currency)
    private val mTVTotalAssetsBTC by bindView<TextView>(R.id.total_assets_btc)
    private val mIVAccount by bindView<ImageView>(R.id.iv_account)

    private val mVSFundsTransfer by bindView<ViewStub>(R.id.vs_funds_transfer) // 资产转账
    private val mVSRechargeWithdraw by bindView<ViewStub>(R.id.vs_recharge_withdraw) // 充币 / 提币

    private val mTVRecharge by bindView<TextView>(R.id.tv_recharge)
    private val mTVWithdraw by bindView<TextView>(R.id.tv_withdraw)

    private val mTVTransfer by bindView<TextView>(R.id.tv_transfer)
    private val mTVTransferLonely by bindView<TextView>(R.id.tv_transfer_lonely)

    private lateinit var mPresenter: HomeContract.HomePresenter

    // 顶部轮播图数据
    private val carouselList = ArrayList<Carousel>()

    /**
     * Read once when the fragment is constructed, defaulting to true; after that only
     * applyAssetVisibility changes it, and it writes the preference back each time.
     */
    private var assetVisible = SPUtils.getBoolean("home_asset_eyes", true) // 资产是否可见
    private val mAssetAdapter by lazy {
        // Built once on first use, so loggedIn and assetVisible are the values at that moment;
        // later visibility changes go through balanceVisible.
        HomeAdapter(activity,
            showAssets = AccountManager.getInstance().isLoggedIn,
            balanceVisible = assetVisible,
            actionData = ArrayList<Banner>(),
            assetData = ArrayList<HomeBean.HomeAssetBean>(),
            actionClick = { data, index ->
                if (data.type == 2) {
                    // Checks run in order: a banner of type 2 always opens the wallet, even at
                    // index 3. Only other banners at position 3 go to the community route. Every
                    // remaining banner opens its link in the web page.
                    startWalletActivity()
                } else if (index == 3) {
                    ORouter.create(activity).nav("join_community")
                } else {
                    val url = data.link!!
                    openWebPage(url, data.title)
                }
            },
            assetClick = {
                if (it.type == 2) {
                    // Asset cards of type 2 open the wallet, and all other cards are routed by
                    // their target in openAssetTarget.
                    startWalletActivity()
                } else {
                    openAssetTarget(it)
                }
            })
    }

    private val mPriceLimitAdapter by lazy {
        // Pages are created with this fragment and its child fragment manager, so their lifetime
        // follows this fragment's.
        HomePagerAdapter(this@HomeFragment, childFragmentManager)
    }

    private val mBannerPlaceholder by lazy {
        ContextCompat.getDrawable(activity, R.drawable.banner_narrow_bg)
    }

    private fun startWalletActivity() {
        val intent = Intent(activity, WalletReactActivity::class.java)
        startActivity(intent)
    }

    override fun getLayoutId() = layoutId

    override fun initViews(view: View, bundle: Bundle?) {
        // The investor stub starts hidden, and nothing else in this class makes it visible again.
        mVSInvestor.visibility = View.GONE

        initRecycler()
        initBanner()
        initViewPager()

        // mPresenter is lateinit and assigned only here, so listeners, onLazyLoad and onDestroy
        // need initViews to have run first; otherwise they throw
        // UninitializedPropertyAccessException.
        mPresenter = HomePresenter()
        mPresenter.attachView(this@HomeFragment)
    }


    private fun initRecycler() {
        // Items scroll sideways, and the divider drawable below spaces them apart.
        mRecycler.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        mRecycler.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL)
                .apply { setDrawable(ContextCompat.getDrawable(activity, R.drawable.divider_horiz_spacing_10dp)!!) })
        mRecycler.adapter = mAssetAdapter
        // The IntHolder.value flag is read in three places: 1 hides this list and the login text,
        // and only 0 lets carousel clicks through.
        if (IntHolder.value == 1) {
            mRecycler.visibility = View.GONE
        }
    }

    private fun initBanner() {
        // The banner gets a reference to carouselList itself, so showCarousel refills that same
        // list in place and then notifies; pages turn every 3000 ms.
        mActionBanner.setPages(HolderCreator { BannerHolder() }, carouselList)
                .startTurning(3000L)
    }

    private fun openAssetTarget(bean : HomeBean.HomeAssetBean) {
        val target = bean.target
        // The routes are: WALLET opens account_assets with origin 0, SPOT opens the spot asset
        // page, FUTURE uses origin 1 and C2C uses origin 3. Any other target does nothing.
        if (target == TotalAssetReq.WALLET) {
            ORouter.create(activity).put("origin", 0).nav("account_assets")
        } else if (target == TotalAssetReq.SPOT) {
            ORouter.create(activity).nav("account_total_spot_assets")
        } else if (target == TotalAssetReq.FUTURE) {
            ORouter.create(activity).put("origin", 1).nav("account_assets")
        } else if (target == TotalAssetReq.C2C) {
            ORouter.create(activity).put("origin", 3).nav("account_assets")
        }
    }

    /**
     * 未登录时显示登录/注册
     */
    override fun showLoggedOut() {
        // Account stubs are hidden before the login stub is shown. A ViewStub inflates its layout
        // the first time it becomes visible, and the login views are used only after this.
        mVSAccount.visibility = View.GONE
        mVSFundsTransfer.visibility = View.GONE
        mVSRechargeWithdraw.visibility = View.GONE

        mVSLoginRegister.visibility = View.VISIBLE
        if (IntHolder.value == 1) {
            mTVLoginRegister.visibility = View.GONE
        }

        bindLoginSection() // 邦定登录或注册控件
    }

    private fun initViewPager() {
        mViewPager.adapter = mPriceLimitAdapter
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild them.
        mViewPager.offscreenPageLimit = 3
        mTabLayout.adjustTabs()
        mTabLayout.setupWithViewPager(mViewPager)

    }

    override fun initListeners() {
        // Pull-to-refresh reloads both the presenter data and the flash news; the spinner stops
        // only when onRefreshDone calls finishRefresh.
        mScroll.setOnRefreshListener {
            mPresenter.onRefresh()
            mFlashNewsFragment.refresh()
        }

        mTVAnnounce.setOnClickListener {
            // A tap on the notice logs an event and asks the presenter to refresh notices instead
            // of opening anything directly.
            Analytics.onEvent("SY_notice")
            mPresenter.refreshNotices()
        } // 公告跑马灯点击事件

        mActionBanner.setOnItemClickListener {
            if (IntHolder.value == 0) {
                // The clicked carousel position goes to the presenter, which may answer through
                // showTopCarousel.
                mPresenter.refreshCarousels(it)
            }
        } // 顶部轮播图点击事件
    }

    /**
     * 登录注册邦定
     */
    private fun bindLoginSection() {
        mTVLoginRegister.setOnClickListener {
            ORouter.create(activity).nav("login")
        }
        mImgSettings.setOnClickListener {
            startActivity(Intent(activity, MineActivity::class.java))
        }
    }

    private fun bindAccountSection() {
        // Sub-users get only the standalone transfer button. All other accounts get the
        // recharge/withdraw stub, which contains its own transfer button.
        if (AccountManager.getInstance().currentAccount.isSubUser) {
            // 子账号只有划转功能
            mVSRechargeWithdraw.visibility = View.GONE
            mVSFundsTransfer.visibility = View.VISIBLE
            mTVTransferLonely.setOnClickListener {
                // When GestureLockManager.isVerifyDue is true, gesture verification opens instead
                // of the transfer page.
                if(GestureLockManager.isVerifyDue()){
                    ORouter.create(activity).nav("gesture_verify")
                } else {
                    // Both transfer buttons open the same route with asset_transfer_type 6, unless
                    // gesture verification is due.
                    ORouter.create(activity).put("asset_transfer_type", 6).nav("assets_transfer")
                }
            }
        } else {
            // 其他账号 充币、提币、划转功能均有
            mVSRechargeWithdraw.visibility = View.VISIBLE
            mVSFundsTransfer.visibility = View.GONE
            mTVRecharge.setOnClickListener {
                Analytics.onEvent("okextab_user_in")
                ORouter.create(activity).nav("recharge")
            }
            mTVWithdraw.setOnClickListener {
                Analytics.onEvent("okextab_user_out")
                // Withdrawal first goes through KycFlow.resetLevel. Its callback receives the site
                // level and a context and then opens the withdrawal flow.
                KycFlow.resetLevel({ siteLevel, context -> KycFlow.openWithdrawal(siteLevel, context) }, activity)
            }

            mTVTransfer.setOnClickListener {
                if(GestureLockManager.isVerifyDue()){
                    ORouter.create(activity).nav("gesture_verify")
                } else {
                    ORouter.create(activity).put("asset_transfer_type", 6).nav("assets_transfer")
                }
            }
        }
        mIVAccount.setOnClickListener {
            ORouter.create(activity).nav("user_center")
        } // 我的账户点击事件

        // 资产可见/不可见
        mIVAssetEyes.setOnClickListener {
            // The new state is the opposite of the icon's current selected flag. updateAssetText
            // then reads that flag, which has changed only if the account stub is visible.
            applyAssetVisibility(!mIVAssetEyes.isSelected)
            updateAssetText(mIVAssetEyes.isSelected)
        }
    }

    private fun applyAssetVisibility(visible: Boolean) {
        // The icon changes only while the account section is showing. The adapter, the field and
        // the preference are updated in every case.
        if (mVSAccount.visibility == View.VISIBLE) {
            mIVAssetEyes.isSelected = visible
        }
        mAssetAdapter.balanceVisible = visible
        // A full notify is used because every card depends on balanceVisible.
        mAssetAdapter.notifyDataSetChanged()
        assetVisible = visible
        SPUtils.put("home_asset_eyes", assetVisible)
    }

    override fun refreshAssetTotals() {
        // Redraws the totals using whatever the eye icon currently shows.
        updateAssetText(mIVAssetEyes.isSelected)
    }

    private fun updateAssetText(isShow: Boolean) {
        if (isShow) {
            // Large balances get fewer decimals. For example, 1500.0 BTC is shown with 2 decimals,
            // while 1000.0 or 0.5 is shown with 8.
            val precision = if (mAssetAdapter.totalBtcAsset > 1000.0) 2 else 8

            // With price type 1, the legal total is multiplied by the USD/CNY rate and shown after
            // the CNY symbol. For example, 100 at a rate of 7 shows as 700.00. Any other type
            // shows the total unchanged after the USD symbol.
            val (currencyString, btcString) = if (FuturesSettings.getPriceType(activity) == 1) {
                Pair(" BTC ≈" + getString(R.string.symbol_cny) + (mAssetAdapter.totalLegalAsset * ExchangeRates.getUsdCnyRate()).formatGroupedWithMode(2),
                        mAssetAdapter.totalBtcAsset.formatGroupedWithMode(precision))
            } else {
                Pair(" BTC ≈" + getString(R.string.symbol_usd) + mAssetAdapter.totalLegalAsset.formatGroupedWithMode(2),
                        mAssetAdapter.totalBtcAsset.formatGroupedWithMode(precision))
            }

            mTVTotalAssetsCurrency.text = currencyString
            mTVTotalAssetsCurrency.visibility = View.VISIBLE

            mTVTotalAssetsBTC.text = btcString


        } else {
            // INVISIBLE keeps the currency line's space, so the layout does not jump while the BTC
            // figure is masked.
            mTVTotalAssetsCurrency.visibility = View.INVISIBLE
            mTVTotalAssetsBTC.text = "**********"
        }
    }

    override fun showTopCarousel(carousels: ArrayList<Carousel>?) {
        // A null list becomes an empty one. The host activity must be a BaseActivity, or the cast
        // throws.
        HomeActionActivity.start(activity as BaseActivity, carousels ?: arrayListOf())
    }

    override fun showAccount(account: AccountManager.Account?) {
        mVSLoginRegister.visibility = View.GONE
        mVSAccount.visibility = View.VISIBLE
        // Restores the eye icon from the stored setting every time the account section is shown.
        mIVAssetEyes.isSelected = assetVisible

        bindAccountSection() // 邦定用户中心
    }

    override fun onRefreshDone() {
        mScroll.finishRefresh()
    }

    override fun showBanners(banners: ArrayList<Banner>) {
        // showBanners and showAssets switch the single adapter between its two modes, and
        // whichever is called last decides what the list shows.
        mAssetAdapter.showAssets = false
        mAssetAdapter.actionData.clear()
        mAssetAdapter.actionData.addAll(banners)
        mAssetAdapter.notifyDataSetChanged()
    }

    override fun showAssets(assets : ArrayList<HomeBean.HomeAssetBean>) {
        mAssetAdapter.showAssets = true
        mAssetAdapter.assetData.clear()
        mAssetAdapter.assetData.addAll(assets)
        mAssetAdapter.notifyDataSetChanged()
        // The totals are read from the adapter, so the text is redrawn after the adapter's data
        // changes.
        updateAssetText(mIVAssetEyes.isSelected)
    }

    override fun showError(content: String) {
        content.showToastText()
    }

    override fun showNotice(notice: Notice) {
        mTVAnnounce.visibility = View.VISIBLE
        mTVAnnounce.text = notice.text
    }

    override fun hideAnnounce() {
        mTVAnnounce.visibility = View.GONE
    }

    override fun showCarousel(carousels: ArrayList<Carousel>?) {
        mActionBanner.visibility = View.VISIBLE
        carouselList.clear()
        // A null list clears the carousel. The list is refilled rather than replaced because the
        // banner holds this same instance.
        carouselList.addAll(carousels ?: arrayListOf())
        mActionBanner.notifyDataSetChanged()

        // Looping and swiping are on only with two or more items, so a single carousel item stays
        // still.
        val canLoop = carouselList.size > 1
        mActionBanner.setCanLoop(canLoop)
        mActionBanner.setScroll(canLoop)
    }

    override fun hideCarousel() {
        mActionBanner.visibility = View.GONE
    }

    override fun openWebPage(url: String, title: String?) {
        ORouter.create(activity).put("url", url).put("title", title).nav("web")
    }

    override fun onLazyLoad() {
        mPresenter.reload()

        // Reads the preference again rather than trusting the field, then applies it to the icon,
        // the adapter and the stored value.
        applyAssetVisibility(SPUtils.getBoolean("home_asset_eyes", true))

        mActionBanner.startTurning(3000L)
        // Logout events reload the home data. onLazyUnload calls SubHelper.unsubscribe with this
        // same fragment that the callback is built with.
        RxBus.observe("ev_account_logout")
                .subscribe(object : RxBus.EventCallback<String>(this@HomeFragment) {
                    override fun onEvent(t: String) {
                        mPresenter.loadHomeData()
                    }
                })
        mFlashNewsFragment.refresh()

        // The dialog shows only once, because the static flag is cleared right after it appears.
        if (RegisterActivity.monitoring) {
            showNewAccountDialog(activity)
            RegisterActivity.monitoring = false
        }
    }

    override fun onLazyUnload() {
        // Reverses onLazyLoad: detaches the presenter, stops the carousel from turning and
        // unsubscribes this fragment.
        mPresenter.detachView()
        mActionBanner.stopTurning()
        SubHelper.unsubscribe(this)
    }

    /**
     * 广告轮播图
     */
    inner class BannerHolder : Holder<Carousel> {
        /**
         * Set in createView, which runs before updateView uses it.
         */
        private lateinit var mIvPic: SelectableRoundedImageView

        override fun createView(context: Context): View {
            val view = View.inflate(context, R.layout.item_home_action_banner_view, null)
            mIvPic = view.findViewById(R.id.image)
            mIvPic.background = mBannerPlaceholder
            return view
        }

        override fun updateView(context: Context?, position: Int, data: Carousel?) {
            // The image URL comes from carouselList at this position. When it is null, nothing
            // loads and the placeholder background stays.
            carouselList[position].imageUrl?.run {
                mIvPic.loadImageCropped(this)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is destroyed after the base class has handled its own teardown.
        mPresenter.destroy()
    }

    companion object
}

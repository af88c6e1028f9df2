/*
 * Home screen fragment that shows one of two layouts, a logged-in one and a logged-out one, each
 * inflated from a ViewStub, and wires their click handlers to ORouter navigation targets. A
 * presenter created in initViews drives the screen: it is asked to refresh or load data, and it
 * answers through the IHomeView callbacks (notices, carousels, banners, assets, end of
 * pull-to-refresh). The login state is cached in mIsLogin and compared in refreshLoginState, which
 * runs on lazy load, on RxBus login and logout events and on broker changes, so the layout is
 * rebuilt only when that state flips. initViews must run before the lazy-load hooks because
 * mPresenter is lateinit, and onLazyUnload undoes what onLazyLoad starts.
 */
package com.caltezo.okex.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.bean.Banner
import com.caltezo.biz.bean.BrokerInfo
import com.caltezo.biz.bean.Carousel
import com.caltezo.biz.bean.Notice
import com.caltezo.biz.common.BrokerManager
import com.caltezo.biz.common.IntHolder
import com.caltezo.biz.config.getOrDefault
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.loadImageCropped
import com.caltezo.core.util.SPUtils
import com.caltezo.core.widget.SelectableRoundedImageView
import com.caltezo.core.widget.convenientbanner.ConvenientBanner
import com.caltezo.core.widget.convenientbanner.holder.Holder
import com.caltezo.core.widget.convenientbanner.holder.HolderCreator
import com.caltezo.kyc.flow.KycFlow
import com.caltezo.okex.R
import com.caltezo.okex.coin.Analytics
import com.caltezo.okex.ui.home.base.HomeActionActivity
import com.caltezo.okex.ui.home.pricelimit.HomePriceLimitFragment
import com.caltezo.okex.ui.home.view.HomePullRefreshScroll
import com.caltezo.okex.ui.mine.MineActivity
import com.caltezo.okex.wiget.patternlockview.utils.GestureLockManager
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

class OpenEXHomeFragment : LazyFragment(), BrokerManager.BrokerChangeListener, IHomeView {
    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // mPresenter is lateinit and must be set here before updateAccountLayout on the next
        // lines, because the logged-out path calls mPresenter.loadHomeData.
        mPresenter = HomePresenter2(activity)
        mPresenter.attachView(this)

        val accountManager = AccountManager.getInstance()
        // Seeding mIsLogin before updateAccountLayout decides which stub is inflated first;
        // refreshLoginState later compares against this value to detect a change.
        mIsLogin = accountManager.isLoggedIn

        // 注册刷新事件
        mScroll.setOnRefreshListener { mPresenter.onRefresh() }

        updateAccountLayout()

        // The listener is added only when this config flag is true; onDestroy reads the same flag
        // to remove it, so both reads must agree.
        if ("KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false)) {
            BrokerManager.addListener(this)
        }
    }

    /**
     * A broker switch reuses refreshLoginState, which relabels the exchange view with the new
     * broker and asks the presenter to refresh.
     */
    override fun onBrokerChanged2(broker: BrokerInfo) {
        refreshLoginState()
    }


    override fun onLazyLoad() {
        mHomePriceLimitFragment.onRefresh()

        // 监听事件
        RxBus.observe("ev_account_logout", "ev_account_login")
                .subscribe(object : RxBus.EventCallback<String>(this) {
                    override fun onEvent(s: String) {
                        refreshLoginState()
                    }
                })
        refreshLoginState()
        // 存储登录状态
        mIsLogin = AccountManager.getInstance().isLoggedIn
    }


    override fun onLazyUnload() {
        mPresenter.detachView()
        mHomePriceLimitFragment.stopTimer()

        val accountManager = AccountManager.getInstance()
        // The banner and the eye button belong to the logged-in layout, so they are touched only
        // then; the eye state saved under "home_asset_eyes" is read back in updateAccountLayout.
        if (accountManager.isLoggedIn) {
            mActionBanner.stopTurning()
            SPUtils.put("home_asset_eyes", mIVAssetsEyes.isSelected)
        }

        SubHelper.unsubscribe(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if ("KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false)) {
            BrokerManager.removeListener(this)
        }
        mPresenter.destroy()
    }

    private val mScroll by bindView<HomePullRefreshScroll>(R.id.scroll)
    /**
     * Setting a ViewStub to VISIBLE inflates its layout, so the views inside it exist only after
     * updateAccountLayout shows that stub.
     */
    private val mVSHomeLogged by bindView<ViewStub>(R.id.vs_home_logged)
    private val mTVExchange by bindView<TextView>(R.id.tv_exchange)
    private val mIVExchangeLogged by bindView<ImageView>(R.id.iv_exchange_logged)
    private val mIVExchangeNotLogged by bindView<ImageView>(R.id.iv_exchange_not_logged)
    private val mIMAccount by bindView<ImageView>(R.id.iv_account)
    private val mTVCurrencyTotal by bindView<TextView>(R.id.tv_currency_total_assets)
    private val mTVCoinTotal by bindView<TextView>(R.id.tv_coin_total_assets)
    private val mTVTitleWallet by bindView<TextView>(R.id.tv_title_wallet)
    private val mTVCurrencyWallet by bindView<TextView>(R.id.tv_currency_wallet)
    private val mTVCoinWallet by bindView<TextView>(R.id.tv_coin_wallet)
    private val mTVTitleSpot by bindView<TextView>(R.id.tv_title_spot)
    private val mTVCurrencySpot by bindView<TextView>(R.id.tv_currency_spot)
    private val mTVCoinSpot by bindView<TextView>(R.id.tv_coin_spot)
    private val mIVAssetsEyes by bindView<AppCompatImageButton>(R.id.iv_asset_eyes)

    /**
     * setTransfer keeps exactly one of this stub and mVSSubAccount visible, chosen by whether the
     * current account is a sub user.
     */
    private val mVSMainAccount by bindView<ViewStub>(R.id.vs_main_account)
    private val mTVRecharge by bindView<TextView>(R.id.tv_recharge)
    private val mTVWithdraw by bindView<TextView>(R.id.tv_withdraw)
    private val mTVTransfer by bindView<TextView>(R.id.tv_transfer)

    private val mVSSubAccount by bindView<ViewStub>(R.id.vs_sub_account)
    private val mTVSubTransfer by bindView<TextView>(R.id.tv_transfer_lonely)

    private val mTVAnnounce by bindView<TextView>(R.id.tv_announce)
    private val mActionBanner by bindView<ConvenientBanner<Carousel>>(R.id.cb_banner)
    private val mVSHomeNotLogged by bindView<ViewStub>(R.id.vs_home_not_logged)
    private val mTVLogo by bindView<TextView>(R.id.tv_logo)
    private val mTVLoginRegister by bindView<TextView>(R.id.tv_login_register)
    private val mIVSetting by bindView<ImageView>(R.id.iv_setting)
    private val mRecyclerView by bindView<RecyclerView>(R.id.recycler_view)

    //币币限价的fragment
    private val mHomePriceLimitFragment by lazy {
        // Looked up by id in the child fragment manager on first use; the cast throws if no
        // HomePriceLimitFragment sits at that id.
        childFragmentManager.findFragmentById(R.id.fg_price_limit) as HomePriceLimitFragment
    }

    /**
     * Adapter for the horizontal action list in the logged-out layout; a click opens the item in
     * the web page, and the !! on link and title throws if either is null.
     */
    private val mActionAdapter by lazy {
        HomeAdapter(activity,
                showAssets = false, balanceVisible = true,
                actionData = arrayListOf(), assetData = arrayListOf(),
                actionClick = { data, _ ->
                    openWebPage(data.link!!, data.title!!)
                },
                assetClick = {

                }
        )
    }

    private var mIsLogin = false
    private lateinit var mPresenter: IHomePresenter

    /**
     * 得到锁仓的交易所ID，如果不支持锁仓，返回-1
     */
    private var mLockExchangeID = "KEY_LOCKING_EXCHANGE".getOrDefault(-1)

    /**
     * One list instance backs the banner: showCarousels refills it in place and
     * CarouselBannerHolder reads it by position, so it must not be replaced.
     */
    private val mCarouselData by lazy {
        ArrayList<Carousel>()
    }

    private val mBannerPlaceholder by lazy {
        // These lazy drawables read the activity, so their first access must come after the
        // fragment is attached.
        ContextCompat.getDrawable(activity, R.drawable.banner_narrow_bg)
    }

    private val mDrawableOkNodes by lazy {
        ContextCompat.getDrawable(activity, R.drawable.oknodes_logo)
    }

    private val mDrawableDarkOpen by lazy {
        ContextCompat.getDrawable(activity, R.drawable.icon_dark_open)
    }

    /**
     * Runs each time updateAccountLayout sees a logged-in user, so the listeners, pages and banner
     * turning are set up again on every switch to logged in.
     */
    private fun initLoggedUI() {


        mIMAccount.setOnClickListener {
            ORouter.create(activity).nav("user_center")
        }

        /* 公告 */
        mTVAnnounce.setOnClickListener {
            Analytics.onEvent("SY_notice")
            mPresenter.refreshNotices()
        }

        mActionBanner.setOnPageClickListener {
            // A page click refreshes carousels only while IntHolder.value equals 0; otherwise the
            // click does nothing.
            if (IntHolder.value == 0) {
                mPresenter.refreshCarousels(it)
            }
        }
        // Pages turn every 3000 ms, using the shared mCarouselData list.
        mActionBanner.setPages(HolderCreator { CarouselBannerHolder() }, mCarouselData).startTurning(3000L)

        // The wallet title, currency and coin texts share one navigation, passing origin 0 to
        // account_assets.
        val walletAssets = {
            ORouter.create(activity)
                    .put("origin", 0)
                    .nav("account_assets")
        }
        mTVTitleWallet.setOnClickListener { walletAssets() }
        mTVCurrencyWallet.setOnClickListener { walletAssets() }
        mTVCoinWallet.setOnClickListener {walletAssets()  }

        val spotAssets = {
            ORouter.create(activity).nav("account_total_spot_assets")
        }
        mTVTitleSpot.setOnClickListener { spotAssets.invoke() }
        mTVCurrencySpot.setOnClickListener { spotAssets.invoke() }
        mTVCoinSpot.setOnClickListener { spotAssets.invoke() }

        setTransfer()
        mIVAssetsEyes.setOnClickListener {
            setAssetEyesSelected(!mIVAssetsEyes.isSelected)
            mPresenter.updateLoginState()
        }
    }

    /**
     * Calls setTransfer only when the visible stub no longer matches the account type, for example
     * the main-account stub is visible but the current account is now a sub user.
     */
    private fun checkTransferLayout() {
        if (mVSMainAccount.visibility == View.VISIBLE && AccountManager.getInstance().currentAccount.isSubUser) {
            setTransfer()
        } else if (mVSSubAccount.visibility == View.VISIBLE && !AccountManager.getInstance().currentAccount.isSubUser) {
            setTransfer()
        }
    }

    private fun setTransfer() {
        // If the gesture lock is due, the user goes to gesture verification first; otherwise the
        // transfer screen opens with transfer type 6.
        val transfer = {
            if (GestureLockManager.isVerifyDue()) {
                ORouter.create(activity).nav("gesture_verify")
            } else {
                ORouter.create(activity)
                        .put("asset_transfer_type", 6)
                        .nav("assets_transfer")
            }
        }
        val accountManager = AccountManager.getInstance()
        if (accountManager.currentAccount.isSubUser) {
            mVSMainAccount.visibility = View.GONE
            mVSSubAccount.visibility = View.VISIBLE
            mTVSubTransfer.setOnClickListener { transfer() }
        } else {
            mVSSubAccount.visibility = View.GONE
            mVSMainAccount.visibility = View.VISIBLE
            mTVRecharge.setOnClickListener {
                Analytics.onEvent("okextab_user_in")
                ORouter.create(activity).nav("recharge")
            }
            mTVWithdraw.setOnClickListener {
                Analytics.onEvent("okextab_user_out")
                // Withdrawal goes through KycFlow.resetLevel, whose callback opens the withdrawal
                // with the site level it receives.
                KycFlow.resetLevel({ siteLevel, context -> KycFlow.openWithdrawal(siteLevel, context) }, activity)
            }
            mTVTransfer.setOnClickListener { transfer() }
        }
    }

    /**
     * 根据动态切换链和登出状态改变交易所名字和drawable
     */
    private fun setExchangeTextView(view: TextView) {
        // With no selected broker, the view shows the OkNodes drawable at the start and empty
        // text; otherwise it shows the broker's securitiesName.
        val broker = BrokerManager.getSelectedBroker()
        fun setExchangeText(isLogin: Boolean) {
            if (broker == null) {
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(mDrawableOkNodes, null,
                        if (isLogin) null else mDrawableDarkOpen, null)
                view.text = ""
            } else {
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        if (isLogin) null else mDrawableDarkOpen, null)
                view.text = broker.securitiesName
            }
        }
        val accountManager = AccountManager.getInstance()
        // Only a logged-in sub user gets setExchangeText(true): no end arrow and an empty click
        // listener, so broker selection is blocked. A logged-in main account or a logged-out user
        // gets the arrow, and a click opens brokers_select.
        if (accountManager.isLoggedIn && AccountManager.getInstance().currentAccount.isSubUser) {
            setExchangeText(true)
            view.setOnClickListener { }
        } else {
            setExchangeText(false)
            view.setOnClickListener { ORouter.create(activity).nav("brokers_select") }
        }
    }

    private fun setAssetEyesSelected(selected: Boolean) {
        mIVAssetsEyes.isSelected = selected
    }

    /**
     * Used only by the logged-out layout: it sets up a horizontal list with a divider drawable
     * (the !! throws if the drawable is missing), loads home data and wires the login and settings
     * buttons.
     */
    private fun initActionList() {
        mRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        val dividerItemDecoration = DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL)
        val drawable = ContextCompat.getDrawable(activity, R.drawable.divider_horiz_spacing_10dp)
        dividerItemDecoration.setDrawable(drawable!!)
        mRecyclerView.addItemDecoration(dividerItemDecoration)
        mRecyclerView.adapter = mActionAdapter
        mPresenter.loadHomeData()

        mTVLoginRegister.setOnClickListener { ORouter.create(activity).nav("login") }
        mIVSetting.setOnClickListener { startActivity(Intent(activity, MineActivity::class.java)) }
    }


    /**
     * Example: mIsLogin is false and the user has just logged in, so mIsLogin becomes true and
     * updateAccountLayout inflates the logged-in stub. Every call then applies the exchange-label
     * branch and ends with mPresenter.onRefresh.
     */
    override fun refreshLoginState() {
        if (mIsLogin != AccountManager.getInstance().isLoggedIn) {
            mIsLogin = AccountManager.getInstance().isLoggedIn
            updateAccountLayout()
        }

        /** 判断登陆之后，判断是否为锁仓交易所 */
        if (mLockExchangeID > 0) {
            Log.d(javaClass.name, "mLockExchangeID = $mLockExchangeID")
            if (AccountManager.getInstance().isLoggedIn) {
                mTVExchange.visibility = View.GONE
                mIVExchangeLogged.visibility = View.VISIBLE
            } else {
                mTVLogo.visibility = View.GONE
                mIVExchangeNotLogged.visibility = View.VISIBLE
            }
        } else {
            if (AccountManager.getInstance().isLoggedIn) {
                // A logged-in account may have changed between main and sub user, so the transfer
                // stub is rechecked before the label is set.
                checkTransferLayout()
                setExchangeTextView(mTVExchange)
            } else {
                setExchangeTextView(mTVLogo)
            }
        }
        mPresenter.onRefresh()
    }

    private fun updateAccountLayout() {
        if (mIsLogin) {
            mVSHomeLogged.visibility = View.VISIBLE
            mVSHomeNotLogged.visibility = View.GONE
            // 设置是否显示资产
            mIVAssetsEyes.isSelected = SPUtils.getBoolean("home_asset_eyes", true)
            initLoggedUI()
        } else {
            mVSHomeLogged.visibility = View.GONE
            mVSHomeNotLogged.visibility = View.VISIBLE
            initActionList()
        }
    }

    /**
     * The title may be null; it is passed to the web route unchanged.
     */
    override fun openWebPage(url: String, title: String?) {
        ORouter.create(activity)
                .put("url", url)
                .put("title", title)
                .nav("web")
    }

    override fun showFirstNotice(notice: Notice) {
        mTVAnnounce.visibility = View.VISIBLE
        mTVAnnounce.text = notice.text
    }

    override fun hideAnnounce() {
        mTVAnnounce.visibility = View.GONE
    }

    /**
     * Looping and manual scrolling are enabled only for more than one item, so a single carousel
     * stays static.
     */
    override fun showCarousels(carousels: ArrayList<Carousel>) {
        mActionBanner.visibility = View.VISIBLE
        mCarouselData.clear()
        mCarouselData.addAll(carousels)
        mActionBanner.notifyDataSetChanged()
        mActionBanner.setCanLoop(mCarouselData.size > 1)
        mActionBanner.setScroll(mCarouselData.size > 1)
    }

    override fun updateCarousels(carousels: ArrayList<Carousel>) {
        // The cast throws if the host activity is not a BaseActivity.
        HomeActionActivity.start(activity as BaseActivity, carousels)
    }

    override fun hideCarousel() {
        mActionBanner.visibility = View.GONE
    }

    override fun showBanners(banners: ArrayList<Banner>) {
        // Replaces the adapter's list contents in place, then redraws every row.
        mActionAdapter.actionData.clear()
        mActionAdapter.actionData.addAll(banners)
        mActionAdapter.notifyDataSetChanged()
    }

    override fun hideRefresh() {
        mScroll.finishRefresh()
    }

    /**
     * With the eye selected, all six texts show the presenter's values. With it deselected, five
     * texts show "****" and the total coin line is hidden instead of masked, so it keeps any
     * earlier text.
     */
    override fun showAssets(assets: HomeAssets) {
        if (mIVAssetsEyes.isSelected) {
            mTVCoinTotal.visibility = View.VISIBLE
            mTVCoinWallet.text = assets.textWalletCoin
            mTVCurrencyWallet.text = assets.textWalletCurrency
            mTVCoinSpot.text = assets.textSpotCoin
            mTVCurrencySpot.text = assets.textSpotCurrency
            mTVCoinTotal.text = assets.textTotalCoin
            mTVCurrencyTotal.text = assets.textTotalCurrency
        } else {
            mTVCoinTotal.visibility = View.GONE
            mTVCoinWallet.text = "****"
            mTVCurrencyWallet.text = "****"
            mTVCoinSpot.text = "****"
            mTVCurrencySpot.text = "****"
            mTVCurrencyTotal.text = "****"
        }
    }

    /**
     * Inner so that it can read the fragment's mBannerPlaceholder and mCarouselData.
     */
    inner class CarouselBannerHolder : Holder<Carousel> {
        private lateinit var mIvPic: SelectableRoundedImageView

        override fun createView(context: Context): View {
            val inflate = View.inflate(context, R.layout.item_home_action_banner_view, null)
            mIvPic = inflate.findViewById<View>(R.id.image) as SelectableRoundedImageView
            // The placeholder is set as the background, so it stays behind the image until
            // loadImageCropped draws it, or stays alone if no URL is loaded.
            mIvPic.background = mBannerPlaceholder
            return inflate
        }

        override fun updateView(context: Context?, position: Int, carousel: Carousel?) {
            // The image comes from mCarouselData at this position, not from the carousel argument;
            // a null imageUrl skips loading.
            val url = mCarouselData[position].imageUrl
            if (url != null) {
                mIvPic.loadImageCropped(url)
            }
        }
    }
}

/*
 * Shows a coin's description in a scrollable panel on the chart screen and fetches it over the
 * network only once the fragment is lazily loaded. onLazyLoad registers the fragment with the
 * hosting ChartActivity and reads the selected pair. loadCoinDesc then requests the description,
 * and showCoinDesc fills the text views, makes non-placeholder link fields open a web route, and
 * colours the labels from a stored theme flag. onChanged repeats the fetch, and the touch listener
 * set in initViews decides per gesture whether this ScrollView or its parent handles the motion.
 */
package com.caltezo.okex.ui.market.kline.ui.view

import com.caltezo.requests.ServiceManager
import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ScrollView
import android.widget.TextView
import com.caltezo.biz.bean.CoinDesc
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.util.SPUtils
import com.caltezo.okex.R
import com.caltezo.okex.ui.market.kline.ui.ChartActivity
import com.caltezo.okex.ui.market.kline.util.OnChangeListener
import com.caltezo.orouter.ORouter
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.rxutils.SubHelper

class IntroduceFragment : LazyFragment(), OnChangeListener {

    /**
     * The flag is ignored, so every call reloads from the coinPair stored at lazy load; a call
     * before onLazyLoad reaches the null assertion in loadCoinDesc and throws.
     */
    override fun onChanged(change: Boolean) {
        loadCoinDesc()
        scrollView.invalidate()
    }

    /**
     * Assigned only in onLazyLoad from the hosting activity and null until then.
     */
    private var coinPair: CoinPairsBean.CoinPairsItem? = null

    /**
     * Position of the last ACTION_DOWN, which ACTION_MOVE compares against to measure the drag
     * distance and direction.
     */
    private var touchDownX: Float = 0f
    private var touchDownY: Float = 0f
    private val scrollView by bindView<ScrollView>(R.id.chart_introduce_scrollview)
    private val coinName by bindView<TextView>(R.id.chart_coin_name)
    private val releaseTime by bindView<TextView>(R.id.chart_coin_release_time)
    private val distributionAmount by bindView<TextView>(R.id.chart_coin_distribution_amount)
    private val circulationAmount by bindView<TextView>(R.id.chart_coin_circulation_amount)
    private val icoPrice by bindView<TextView>(R.id.chart_coin_ico_price)
    private val whitePaper by bindView<TextView>(R.id.chart_coin_white_paper)
    private val website by bindView<TextView>(R.id.chart_coin_website)
    private val blockUrl by bindView<TextView>(R.id.chart_coin_block_url)
    private val introduction by bindView<TextView>(R.id.chart_coin_introduction)
    private val introductionId by bindView<TextView>(R.id.chart_coin_introduction_id)

    @SuppressLint("ClickableViewAccessibility")
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // The listener always returns false, so the ScrollView still processes every event itself;
        // the listener only switches whether the parent may intercept.
        scrollView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        //手指按下的时候让父scrollView不拦截触摸事件，点击滚动
                        scrollView.parent.requestDisallowInterceptTouchEvent(true)
                        touchDownX = event.x
                        touchDownY = event.y
                    }

                    MotionEvent.ACTION_MOVE -> {
                        //左右滑动
                        if (Math.abs(event.x - touchDownX) > Math.abs(event.y - touchDownY) && Math.abs(event.x - touchDownX) >
                                ViewConfiguration.get(activity).scaledTouchSlop) {
                            scrollView.parent.requestDisallowInterceptTouchEvent(false)
                            return false
                        }

                        //向下滑动且滚动条到达顶部
                        if (scrollView.scrollY == 0 && event.y - touchDownY > ViewConfiguration.get(activity).scaledTouchSlop) {
                            scrollView.parent.requestDisallowInterceptTouchEvent(false)
                            return false
                        }

                        //向上滑动且滚动条到达底部
                        val child = scrollView.getChildAt(0)
                        // The bottom is reached when scrollY equals the child height minus the
                        // view height; e.g. child 1200, view 800 and scrollY 400, with an upward
                        // move past the slop, releases the gesture to the parent. A child shorter
                        // than the view gives a negative difference that never matches.
                        if (child.height - scrollView.height == scrollView.scrollY && touchDownY - event.y > ViewConfiguration.get(activity).scaledTouchSlop) {
                            scrollView.parent.requestDisallowInterceptTouchEvent(false)
                            return false
                        }

                        //其他情况由当前scrollView自己滚动
                        scrollView.parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
                return false
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_introduce
    }

    override fun onLazyLoad() {
        (activity as ChartActivity).setKLineCallback(this)
        coinPair = (activity as ChartActivity).coinPair
        loadCoinDesc()
    }

    override fun onLazyUnload() {
        // Unsubscribes whatever SubHelper tracks for this fragment when it is lazily unloaded.
        SubHelper.unsubscribeAll(this)
    }

    private fun loadCoinDesc() {
        // Splits the symbol on underscores and requests only the first part; e.g. "btc_usdt"
        // yields "btc". A symbol without an underscore is sent whole.
        val coinCurrency = coinPair!!.symbol.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        ServiceManager.getService(ApiService::class.java)
                .getCoinDesc(coinCurrency[0])
                .subscribe(object : BaseHttpCallback<BaseResp<CoinDesc>>(this@IntroduceFragment) {
                    // Every path returns true, and every failure shows the same request_fail
                    // toast. `activity?.` skips the toast once the fragment is detached, while a
                    // null resp throws at the assertion.
                    override fun onResponse(resp: BaseResp<CoinDesc>?): Boolean {
                        // A succeeded response with invalid data shows the toast. A response
                        // that did not succeed shows it too.
                        if (resp!!.isSucceed) {
                            if (resp.isDataValid) {
                                showCoinDesc(resp.data)
                            } else {
                                activity?.getString(R.string.request_fail)?.showToastText()
                            }
                        } else {
                            activity?.getString(R.string.request_fail)?.showToastText()
                        }
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        activity?.getString(R.string.request_fail)?.showToastText()
                        return true
                    }
                })
    }

    /**
     * Each value goes through formatValue, so blank fields display "_ _", which the link checks
     * below compare against.
     */
    fun showCoinDesc(coinDesc: CoinDesc) {
        coinName.text = formatValue(coinDesc.name).toString()
        releaseTime.text = formatValue(coinDesc.releaseTime).toString()
        distributionAmount.text = formatValue(coinDesc.distributionAmount).toString()
        circulationAmount.text = formatValue(coinDesc.circulationAmount).toString()
        icoPrice.text = formatValue(coinDesc.icoBasecoinPrice).toString()
        whitePaper.text = formatValue(coinDesc.whitePaper).toString()
        website.text = formatValue(coinDesc.website).toString()
        blockUrl.text = formatValue(coinDesc.blockUrl).toString()
        introduction.text = formatValue(coinDesc.introduction).toString()

        // The link is made clickable only when the field's text differs from the placeholder "_ _". The target URL
        // is read from coinDesc when clicked.
        if (whitePaper.text != "_ _") {
            whitePaper.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    ORouter.create(activity)
                            .put("url", formatValue(coinDesc.whitePaper).toString())
                            .nav("web")
                }
            })
        }
        if (website.text != "_ _") {
            website.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    ORouter.create(activity)
                            .put("url", formatValue(coinDesc.website).toString())
                            .nav("web")
                }
            })
        }
        if (blockUrl.text != "_ _") {
            blockUrl.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    ORouter.create(activity)
                            .put("url", formatValue(coinDesc.blockUrl).toString())
                            .nav("web")
                }
            })
        }
        // A missing preference defaults to true, the light branch, which paints the text white.
        val theme = SPUtils.getBoolean("chart_theme", true)
        setTextColorByTheme(coinName, theme)
        setTextColorByTheme(releaseTime, theme)
        setTextColorByTheme(distributionAmount, theme)
        setTextColorByTheme(circulationAmount, theme)
        setTextColorByTheme(icoPrice, theme)
        setTextColorByTheme(whitePaper, theme)
        setTextColorByTheme(website, theme)
        setTextColorByTheme(blockUrl, theme)
        setTextColorByTheme(introductionId, theme)
    }

    //空值替换为占位符
    fun formatValue(value: Any): Any {
        // Only the exact values "{}", "", a single space and a single tab become "_ _". Anything
        // else, including other whitespace or non-string values, is returned unchanged and shown
        // through toString.
        var value = value
        if (value == "{}") {
            value = "_ _"
        } else if (value == "") {
            value = "_ _"
        } else if (value == " ") {
            value = "_ _"
        } else if (value == "\t") {
            value = "_ _"
        }
        return value
    }

    private fun setTextColorByTheme(view: TextView, isLight: Boolean) {
        if (isLight) {
            view.setTextColor(ContextCompat.getColor(activity, R.color.white))
        } else {
            view.setTextColor(ContextCompat.getColor(activity, R.color.title_color))
        }
    }

}

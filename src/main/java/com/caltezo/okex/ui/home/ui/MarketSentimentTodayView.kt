/*
 * Shows today's long-versus-short split as two percentages and a bar, plus two options the user
 * can tap to vote. A tap calls submitSentiment, which sends a MarketSentimentReq and applies the
 * reply. The reply sets selectedState from isPredicted and redraws the icons. It then assigns
 * considerLong, whose setter updates both labels and the bar together. The three constructors
 * repeat the same inflation and initial display, because the property initializer does not run the
 * custom setter.
 */
package com.caltezo.okex.ui.home.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.caltezo.biz.bean.common.MarketSentimentReq
import com.caltezo.biz.bean.common.MarketSentimentResp
import com.caltezo.biz.net.ApiService
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.ui.home.view.PercentBarView
import com.caltezo.requests.ServiceManager

/**
 * 今日大盘情绪view
 */
class MarketSentimentTodayView : ConstraintLayout {

    private companion object

    //======================================   UI   =========================================

    private val tvPercentLong: TextView by bindView(R.id.percent_long)
    private val tvPercentShort: TextView by bindView(R.id.percent_short)
    private val mPercentBar: PercentBarView by bindView(R.id.percent_bar)
    private val tvLong: TextView by bindView(R.id.text_long)
    private val tvShort: TextView by bindView(R.id.text_short)

    /**
     * These are lazy, so each drawable is loaded from the context on its first use in
     * updateDrawables; any of them may be null.
     */
    private val mLongSelected: Drawable? by lazy { ContextCompat.getDrawable(context, R.drawable.icon_long) }
    private val mShortSelected: Drawable? by lazy { ContextCompat.getDrawable(context, R.drawable.icon_short) }
    private val mLongUnselected: Drawable? by lazy { ContextCompat.getDrawable(context, R.drawable.icon_long_no) }
    private val mShortUnselected: Drawable? by lazy { ContextCompat.getDrawable(context, R.drawable.icon_short_no) }

    //==================================   State   ============================================

    private var considerLong = 50//看多百分比
        set(value) {
            // Only the upper bound is clamped, so 130 is stored as 100 and shown as 100% and 0%.
            field = if (value > 100) 100 else value
            tvPercentLong.text = "$field%"
            // The short share is always shown as the complement of the long share; for example, 62
            // shows as 38%.
            tvPercentShort.text = "${100 - field}%"
            mPercentBar.considerLong = field
        }

    /**
     * 0-未选择;1-看多;2-看空
     */
    private var selectedState = 0

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_market_sentiment_today, this)
        // Assigning the initializer does not run the setter, so the constructor writes the initial
        // 50%/50% to both labels and the bar itself.
        tvPercentLong.text = "$considerLong%"
        tvPercentShort.text = "${100 - considerLong}%"
        mPercentBar.considerLong = considerLong

        // The long tap sends value 1 and the short tap sends value 2, the same codes that
        // selectedState uses.
        tvLong.setOnClickListener { selectOption(1) }
        tvShort.setOnClickListener { selectOption(2) }
    }

    constructor(context: Context, attributeSet: AttributeSet)
            : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_market_sentiment_today, this)
        tvPercentLong.text = "$considerLong%"
        tvPercentShort.text = "${100 - considerLong}%"
        mPercentBar.considerLong = considerLong

        tvLong.setOnClickListener { selectOption(1) }
        tvShort.setOnClickListener { selectOption(2) }
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int)
            : super(context, attributeSet, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.view_market_sentiment_today, this)
        tvPercentLong.text = "$considerLong%"
        tvPercentShort.text = "${100 - considerLong}%"
        mPercentBar.considerLong = considerLong

        tvLong.setOnClickListener { selectOption(1) }
        tvShort.setOnClickListener { selectOption(2) }
    }

    private fun updateDrawables() {
        // Any state other than 1 or 2 leaves both options showing their unselected icons.
        val pair = when (selectedState) {
            0 -> Pair(mLongUnselected, mShortUnselected)
            1 -> Pair(mLongSelected, mShortUnselected)
            2 -> Pair(mLongUnselected, mShortSelected)
            else -> Pair(mLongUnselected, mShortUnselected)
        }
        // In this call, the second argument is the top drawable, so each icon sits above its text.
        tvLong.setCompoundDrawablesRelativeWithIntrinsicBounds(null, pair.first, null, null)
        tvShort.setCompoundDrawablesRelativeWithIntrinsicBounds(null, pair.second, null, null)
    }

    private fun selectOption(option: Int) {
        // The guard only checks selectedState, which changes only when a reply arrives. Taps made
        // before a successful reply all submit, and a reply with isPredicted 0 allows voting
        // again.
        if (selectedState == 0) {//只允许选一次
            submitSentiment(1, option)
        } else {
            R.string.only_one_click_everyday.showToastRes()
        }
    }

    /**
     * 初始化view和提交当前选择
     */
    fun submitSentiment(option: Int, value: Int = 0) {
        // Taps send option 1 with the chosen side, and FlashNewsFragment.refresh sends option 2
        // with value 0.
        val req = MarketSentimentReq(option, value)
        ServiceManager.getService(ApiService::class.java)
                .getMarketSentiment(req)
                .subscribe(object : HttpCallback<BaseResp<MarketSentimentResp>>(context) {
                    override fun onFail(exception: HttpException?): Boolean {
                        // When the exception or its message is null, no toast is shown.
                        exception?.message?.showToastText()
                        return false
                    }

                    override fun onResponse(resp: BaseResp<MarketSentimentResp>?): Boolean {
                        if (resp != null) {
                            if (resp.code == 0 && resp.data != null) {
                                // Values of isPredicted outside 0..2 are treated as 0, which means
                                // no choice has been made.
                                selectedState = when (resp.data.isPredicted) {
                                    0 -> 0
                                    1 -> 1
                                    2 -> 2
                                    else -> 0
                                }
                                updateDrawables()
                                // The rate is converted to Int before it passes through the
                                // clamping setter, which redraws both labels and the bar.
                                considerLong = resp.data.riseRate.toInt()
                            } else {
                                resp.msg.showToastText()
                            }
                        }
                        return false
                    }
                })
    }
}

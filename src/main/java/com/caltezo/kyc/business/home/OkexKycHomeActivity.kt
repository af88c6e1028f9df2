/*
 * Shows a three-level status screen with connector lines, a description and a separate big trading
 * verify button, all driven by a presenter. initData binds every view and then creates
 * KycHomePresenter and attaches this activity as its view. The presenter then calls back through
 * the KycResultView methods: it fills the level rows, shows the level 2 spinner, pushes result
 * fragments, opens URLs and removes the fragment again. Clicks are forwarded to the presenter only
 * between onResume and onPause. A flag raised through setNeedsRefresh makes the next onStart
 * reload the data, and onDestroy tears the presenter down.
 */
package com.caltezo.kyc.business.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.annotation.ColorInt
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.biz.common.BrokerManager
import com.caltezo.biz.config.require
import com.caltezo.biz.report.DataReporter
import com.caltezo.biz.report.data.bean.SimpleEvent
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.widget.AppBarView
import com.caltezo.kyc.R
import com.caltezo.kyc.constants.KycModuleName

class OkexKycHomeActivity : BaseActivity(), View.OnClickListener, KycResultContract.KycResultView {
    /**
     * Set through setNeedsRefresh while the screen is away. onStart reads it once, then resets it to
     * false.
     */
    private var shouldRefresh: Boolean = false
    /**
     * Nullable because it exists only from initData until onDestroy; every use goes through ?., so
     * a click or lifecycle call after destroy does nothing.
     */
    private var presenter: KycResultContract.KycResultPresenter? = null
    private lateinit var appBar: AppBarView
    private lateinit var level1Layout: RelativeLayout
    private lateinit var level1Status: TextView
    private lateinit var level1Arrow: ImageView
    private lateinit var level2Layout: RelativeLayout
    private lateinit var level2Status: TextView
    private lateinit var level2Progress: ProgressBar
    private lateinit var level2Arrow: ImageView
    private lateinit var level3Layout: RelativeLayout
    private lateinit var level3Status: TextView
    private lateinit var level3Arrow: ImageView
    private lateinit var line1: ImageView
    private lateinit var line2: ImageView
    private lateinit var kycDescTitle: TextView
    private lateinit var kycDesc: TextView
    private lateinit var bigTradingVerify: TextView

    override fun getLayoutId(): Int {
        return R.layout.activity_okex_kyc_home
    }

    override fun setNeedsRefresh(needsRefresh: Boolean) {
        shouldRefresh = needsRefresh
    }

    fun needsRefresh(): Boolean {
        return shouldRefresh
    }

    /**
     * All lateinit views must be bound before the presenter is attached at the end, since any
     * callback it makes on attach would otherwise hit an uninitialized field.
     */
    override fun initData() {
        appBar = findViewById(R.id.kyc_home_bar) as AppBarView
        level1Status = findViewById(R.id.leve1_status) as TextView
        level1Arrow = findViewById(R.id.leve1_arrow) as ImageView
        level1Layout = findViewById(R.id.leve1_layout) as RelativeLayout
        level2Status = findViewById(R.id.leve2_status) as TextView
        level2Arrow = findViewById(R.id.leve2_arrow) as ImageView
        level2Progress = findViewById(R.id.leve2_progress) as ProgressBar
        level2Layout = findViewById(R.id.leve2_layout) as RelativeLayout
        level3Status = findViewById(R.id.leve3_status) as TextView
        level3Arrow = findViewById(R.id.leve3_arrow) as ImageView
        level3Layout = findViewById(R.id.leve3_layout) as RelativeLayout
        // Rows start disabled so they take no clicks until a presenter callback enables them
        // through updateLevel.
        level1Layout.isEnabled = false
        level2Layout.isEnabled = false
        level3Layout.isEnabled = false
        line1 = findViewById(R.id.leve1_line) as ImageView
        line2 = findViewById(R.id.leve2_line) as ImageView
        kycDescTitle = findViewById(R.id.kyc_desc_title) as TextView
        kycDesc = findViewById(R.id.kyc_desc) as TextView
        bigTradingVerify = findViewById(R.id.kyc_big_trading_verify) as TextView
        // The host URL comes from the selected broker only when the module name is "openex_kyc",
        // and the !! throws if no broker is selected; otherwise it is read from the "KEY_HOST_URL"
        // config value.
        val url = if (KycModuleName.name == "openex_kyc") {
            BrokerManager.getSelectedBroker()!!.domainUrl
        } else {
            "KEY_HOST_URL".require<String>()
        }
        // The color string and the URL are the two format arguments of kyc_desc, and the result is
        // parsed as HTML, so the resource text carries markup that uses both.
        kycDesc.text = Html.fromHtml(getString(R.string.kyc_desc, getString(R.string.primary_orange_color), url))
        presenter = KycHomePresenter()
        presenter?.attachView(this)
    }

    /**
     * Hands out the application context, not this activity; callers that need the activity use
     * getHostActivity.
     */
    override fun getHostContext(): Context {
        return applicationContext
    }

    override fun getHostActivity(): Activity {
        return this
    }

    override fun onStart() {
        super.onStart()
        // Runs at most once per setNeedsRefresh(true), on the next start after the flag was raised.
        if (needsRefresh()) {
            setNeedsRefresh(false)
            presenter?.loadKycInfo(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the button is sized again each time the screen comes back.
        applyStatusBarMargin()
        // Listeners are set here and cleared in onPause, so taps on a paused screen never reach
        // the presenter.
        level1Layout.setOnClickListener(this)
        level2Layout.setOnClickListener(this)
        level3Layout.setOnClickListener(this)
        bigTradingVerify.setOnClickListener(this)
    }

    override fun onPause() {
        super.onPause()
        level1Layout.setOnClickListener(null)
        level2Layout.setOnClickListener(null)
        level3Layout.setOnClickListener(null)
        bigTradingVerify.setOnClickListener(null)
    }

    /**
     * Places the big trading button below the status bar, as high as the app bar.
     */
    private fun applyStatusBarMargin() {
        val layoutParams = bigTradingVerify.layoutParams
        // With any other parent layout params the button keeps its size and margin.
        if (layoutParams is RelativeLayout.LayoutParams) {
            layoutParams.topMargin = AppBarView.getStatusBarHeight()
            layoutParams.height = appBar.appBarHeight.toInt()
        }
    }

    /**
     * A row reaches here only while updateLevel has enabled it; ids not listed are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.leve1_layout -> {
                presenter?.startKyc(this)
            }
            R.id.leve2_layout -> {
                presenter?.startLevel2(this)
            }
            R.id.leve3_layout -> {
                presenter?.startManualApply(this)
            }
            R.id.kyc_big_trading_verify -> {
                presenter?.startBigTradingVerify(this)
            }
        }
    }

    /**
     * The VIEW intent is started, and the "facepp_view" event saved, only when some activity
     * resolves it; a bad URL or a failed start is caught and printed, so neither step happens and
     * nothing crashes.
     */
    override fun openUrl(url: String) {
        try {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            val viewUrl = Uri.parse(url)
            intent.data = viewUrl
            if (intent.resolveActivity(packageManager) != null) {
                this.startActivity(intent)
                DataReporter.saveSimpleEvents(SimpleEvent("facepp_view"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showDetail(countryId: String, tip1: String, tip2: String) {
        // Always builds level 2 with isFace true and status 1 from the two tips; countryId is not
        // passed on.
        val fragment = OkexKycResultFragment.newKycInstance(2, true, 1, tip1, tip2)
        // The cast yields null when the presenter is null, and throws if the presenter is not a
        // KycNavigation.Listener.
        fragment.setListener(presenter as KycNavigation.Listener?)
        // Replaces whatever is in the base layout, tagged and back-stacked under the class's
        // simple name, which finishPage looks up; commitAllowingStateLoss does not throw after
        // state is saved, but the change can be lost on restore.
        fragmentManager.beginTransaction().replace(R.id.kyc_home_base_layout, fragment, OkexKycResultFragment::class.java.simpleName)
                .addToBackStack(OkexKycResultFragment::class.java.simpleName).commitAllowingStateLoss()
    }

    override fun showResult(level: Int, countryId: String, tip1: String, tip2: String) {
        // showResult and showDialog build the same fragment and differ only in status, 0 here
        // against 1 in showDialog.
        val fragment = OkexKycResultFragment.newKycInstance(level, false, 0, tip1, tip2)
        fragment.setListener(presenter as KycNavigation.Listener?)
        fragmentManager.beginTransaction().replace(R.id.kyc_home_base_layout, fragment, OkexKycResultFragment::class.java.simpleName)
                .addToBackStack(OkexKycResultFragment::class.java.simpleName).commitAllowingStateLoss()
    }

    override fun showDialog(level: Int, countryId: String, tip1: String, tip2: String) {
        val fragment = OkexKycResultFragment.newKycInstance(level, false, 1, tip1, tip2)
        fragment.setListener(presenter as KycNavigation.Listener?)
        fragmentManager.beginTransaction().replace(R.id.kyc_home_base_layout, fragment, OkexKycResultFragment::class.java.simpleName)
                .addToBackStack(OkexKycResultFragment::class.java.simpleName).commitAllowingStateLoss()
    }

    override fun finishPage() {
        // Uses the same tag as the show methods; when no such fragment is present nothing is
        // committed.
        val fragment = fragmentManager.findFragmentByTag(OkexKycResultFragment::class.java.simpleName)
        if (fragment != null)
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }

    /**
     * showLevel1Status and showLevel1Text both write the level 1 row.
     */
    override fun showLevel1Status(textRes: Int, @ColorInt color: Int, clickable: Boolean) {
        updateLevel(level1Status, level1Arrow, level1Layout, getString(textRes), color, clickable)
    }

    override fun showLevel1Text(text: String, @ColorInt color: Int, clickable: Boolean) {
        updateLevel(level1Status, level1Arrow, level1Layout, text, color, clickable)
    }

    override fun showLevel2Status(textRes: Int, @ColorInt color: Int, clickable: Boolean) {
        // Hides the spinner first, so a final level 2 status always replaces the progress shown by
        // setProgressVisible.
        level2Progress.visibility = View.GONE
        updateLevel(level2Status, level2Arrow, level2Layout, getString(textRes), color, clickable)
    }

    override fun setProgressVisible(visible: Boolean) {
        if (visible) level2Progress.visibility = View.VISIBLE
        else level2Progress.visibility = View.GONE
    }

    override fun showLevel3Status(textRes: Int, @ColorInt color: Int, clickable: Boolean) {
        // Only the level 3 update makes all rows, lines and the description visible; level 1 and 2
        // updates change no visibility.
        updateLevel(level3Status, level3Arrow, level3Layout, getString(textRes), color, clickable)
        showAllLevels()
    }

    /**
     * The arrow is shown and the row enabled exactly when clickable is true, so a row with a
     * visible arrow is also the only kind that reaches onClick.
     */
    private fun updateLevel(content: TextView, icon: ImageView, layout: RelativeLayout, title: String, @ColorInt color: Int, clickable: Boolean) {
        content.text = title
        content.setTextColor(color)
        if (clickable)
            icon.visibility = View.VISIBLE
        else
            icon.visibility = View.GONE
        layout.isEnabled = clickable
    }

    private fun showAllLevels() {
        level1Layout.visibility = View.VISIBLE
        line1.visibility = View.VISIBLE
        level2Layout.visibility = View.VISIBLE
        line2.visibility = View.VISIBLE
        level3Layout.visibility = View.VISIBLE
        kycDescTitle.visibility = View.VISIBLE
        kycDesc.visibility = View.VISIBLE
    }

    override fun setBigTradingVerifyVisible(visible: Boolean) {
        // Enabled state follows visibility, so a hidden button also ignores clicks.
        bigTradingVerify.isEnabled = visible
        if (visible)
            bigTradingVerify.visibility = View.VISIBLE
        else
            bigTradingVerify.visibility = View.GONE
    }

    override fun onDestroy() {
        // The presenter is destroyed and dropped before super.onDestroy, so later ?. calls on it
        // become no-ops.
        presenter?.destroy()
        presenter = null
        super.onDestroy()
    }

    companion object {
    }
}

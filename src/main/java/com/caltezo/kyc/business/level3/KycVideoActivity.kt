/*
 * Hosts a video recording screen for two flows, chosen by a route key in the launch extras: the
 * kyc flow, which also shows a link to a guide page, and the btv flow. initData creates the
 * recording service on the camera preview, then puts the matching fragment into one container and
 * sets the title. onDestroy releases the service. The two static starters build exactly the extras
 * this activity reads.
 */
package com.caltezo.kyc.business.level3

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.biz.config.getOrDefault
import com.caltezo.biz.config.require
import com.caltezo.biz.report.DataReporter
import com.caltezo.biz.report.data.bean.SimpleEvent
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.widget.AppBarView
import com.caltezo.kyc.R
import com.caltezo.kyc.business.level3.video.VideoRecordAndPlayService
import com.caltezo.orouter.ORouter

/**
 * 录制视频的Activity
 */
class KycVideoActivity : BaseActivity(), View.OnClickListener {

    companion object {

        fun startKycLevel(nationalityId: String, activity: Activity) {
            val intent = Intent(activity, KycVideoActivity::class.java)
            val bundle = Bundle()
            bundle.putString("nationalityId", nationalityId)
            bundle.putString("route_kyc_video_key", "route_kyc_video/kyc")
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }

        fun startBtv(activity: Activity) {
            val intent = Intent(activity, KycVideoActivity::class.java)
            val bundle = Bundle()
            bundle.putString("route_kyc_video_key", "route_kyc_video/btv")
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    private val layoutId = R.layout.activity_video_recorder_kyc
    private val containerId = R.id.kyc_video_recorder_operation_container
    lateinit var seeVideoTeach: TextView
    private lateinit var appBar: AppBarView

    /**
     * Public getter with a private setter; created in initData and released in onDestroy.
     */
    var recordService: VideoRecordAndPlayService? = null
        private set

    override fun getLayoutId(): Int = layoutId

    override fun initData() {
        DataReporter.saveSimpleEvents(SimpleEvent("kyc3_view"))
        appBar = findViewById(R.id.kyc_video_recorder_bar)
        seeVideoTeach = findViewById(R.id.kyc_video_see_tech_video)
        seeVideoTeach.setOnClickListener(this)
        recordService = VideoRecordAndPlayService(this@KycVideoActivity, findViewById(R.id.kyc_camera_preview))
        intent.extras?.let {
            // Neither starter above puts "index", so launches through them get 1; the kyc title
            // ignores it, while the btv title shows it.
            val index = it.getInt("index", 1)  //视频编号（用户第几次上传视频时，从１开始）
            when (it.getString("route_kyc_video_key")) {
                "route_kyc_video/kyc" -> {
                    seeVideoTeach.visibility = View.VISIBLE
                    // Only the kyc starter puts nationalityId.
                    val nationalityId: String = it.getString("nationalityId")
                    showKycFragment(index, nationalityId)
                }
                "route_kyc_video/btv" -> {
                    seeVideoTeach.visibility = View.GONE
                    showBtvFragment(index)
                }
            }
        }
        // Checked after the route, so this config flag hides the guide link even in the kyc flow.
        if ("KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false)) {
            seeVideoTeach.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Gives the guide link a top margin equal to the status bar height and a height equal to
        // the app bar's, only while the link is visible and its layout params are a
        // RelativeLayout's.
        if (seeVideoTeach.visibility == View.VISIBLE) {
            (seeVideoTeach.layoutParams as? RelativeLayout.LayoutParams)?.let {
                it.topMargin = AppBarView.getStatusBarHeight()
                it.height = appBar.appBarHeight.toInt()
            }
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.kyc_video_see_tech_video) {
            // The guide URL comes from config via require and opens through the router's "web"
            // route.
            openUrl("KEY_KYC_USER_GUIDE_URL".require())
        }
    }

    private fun openUrl(url: String) {
        ORouter.create(this).put("url", url).nav("web")
    }

    fun showKycFragment(videoIndex: Int, nationalityId: String) {
        val fragment = KycVideoUiTypeFragment.newKycInstance(videoIndex, nationalityId) as KycVideoUiBaseFragment
        // Replacing under one fixed tag keeps a single video fragment in the container;
        // commitAllowingStateLoss lets this run even after state is saved, but the change can then
        // be lost on restore.
        fragmentManager.beginTransaction()
                .replace(containerId, fragment, KycVideoUiBaseFragment::class.java.simpleName).commitAllowingStateLoss()
        updateTitle(videoIndex, "route_kyc_video/kyc")
    }

    fun showBtvFragment(videoIndex: Int) {
        val fragment = KycVideoUiTypeFragment.newBtvInstance(videoIndex) as KycVideoUiBaseFragment
        fragmentManager.beginTransaction()
                .replace(containerId, fragment, KycVideoUiBaseFragment::class.java.simpleName).commitAllowingStateLoss()
        updateTitle(videoIndex, "route_kyc_video/btv")
    }

    private fun updateTitle(index: Int, routeKey: String) {
        // Any other route key leaves the title unchanged.
        when (routeKey) {
            "route_kyc_video/kyc" -> appBar.setTitle(getString(R.string.kyc_level_three))
            "route_kyc_video/btv" -> appBar.setTitle(getString(R.string.big_trading_verify_index, index))
        }
    }

    override fun onDestroy() {
        Log.i(className, "onDestroy")
        // The service is released before the base class teardown runs.
        recordService?.release()
        super.onDestroy()
    }

}

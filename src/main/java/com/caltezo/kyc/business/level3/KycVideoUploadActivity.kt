/*
 * Runs the video upload screen for two flows, chosen by an intent extra: the KYC flow loads a
 * video list for a nationality, and the big-trading flow starts its presenter through onCreate.
 * The companion starters set that extra. initData binds the views and builds the presenter for the
 * chosen flow. The presenter then drives the screen through the view callbacks, which update the
 * total duration, the list rows, the upload button and the error text. The upload button opens a
 * confirm dialog, and only its positive button asks the presenter to start. onUploadCompleted
 * posts an update event for the KYC type and then closes the screen.
 */
package com.caltezo.kyc.business.level3

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.TextView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.dpToPx
import com.caltezo.core.widget.FullyLinearLayoutManager
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.KycVideoUploadUiBean
import com.caltezo.kyc.business.btv.BigTradingVideoUploadPresenter
import com.caltezo.kyc.customView.decoration.DividerItemDecoration2
import com.caltezo.rxutils.RxBus
import java.lang.ref.WeakReference
import java.util.ArrayList

class KycVideoUploadActivity : BaseActivity(), View.OnClickListener, KycVideoUploadContract.KycVideoUploadView {

    private var presenter: KycVideoUploadContract.KycVideoUploadPresenter? = null

    private var adapter: VideoUploadAdapter? = null

    private lateinit var totalTime: TextView

    private lateinit var mRecyclerView: RecyclerView

    private lateinit var startUpload: TextView

    private lateinit var errMsg: TextView

    override fun getLayoutId(): Int = R.layout.activity_video_upload_kyc

    override val kycType: String
        get() = "type_kyc"

    override val btvType: String
        get() = "type_btv"

    override fun initData() {
        totalTime = findViewById(R.id.kyc_video_upload_total_time)
        mRecyclerView = findViewById(R.id.kyc_video_upload_rv)
        startUpload = findViewById(R.id.kyc_video_upload_start)
        errMsg = findViewById(R.id.kyc_video_upload_error)

        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.layoutManager = FullyLinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        // Dividers use the list divider colour at 0.5 dp; the 15 dp and 0 arguments are passed as
        // given.
        mRecyclerView.addItemDecoration(DividerItemDecoration2(
                ContextCompat.getColor(applicationContext, R.color.list_divider_color),
                0.5f.dpToPx(applicationContext),
                ContextCompat.getColor(applicationContext, R.color.list_divider_color),
                0.5f.dpToPx(applicationContext),
                15f.dpToPx(applicationContext),
                0
        ))

        // The adapter holds the activity through a weak reference rather than a strong one.
        adapter = VideoUploadAdapter(WeakReference(this))
        mRecyclerView.adapter = adapter

        // An extra that matches neither route leaves presenter null, so every presenter?. call in
        // this class then does nothing.
        when (intent.getStringExtra("route_kyc_video_key")) {
            "route_kyc_video/kyc" -> {
                presenter = KycVideoUploadPresenter()
                presenter?.attachView(this)
                // nationalityId is the extra that startKyc puts alongside the KYC route.
                presenter?.loadVideoList(applicationContext, intent.getStringExtra("nationalityId"))
            }
            "route_kyc_video/btv" -> {
                presenter = BigTradingVideoUploadPresenter()
                presenter?.attachView(this)
                presenter?.onCreate(applicationContext)
            }
        }
    }

    /**
     * The duration arrives as a preformatted string and is placed into the format resource
     * unchanged.
     */
    override fun setTotalDuration(totalDuration: String) {
        totalTime.text = getString(R.string.kyc_video_total_duration, totalDuration)
    }

    override fun showErrorMessage(resId: Int) {
        errMsg.setText(resId)
        errMsg.visibility = View.VISIBLE
    }

    override fun setUploadList(beanList: ArrayList<KycVideoUploadUiBean>) {
        adapter?.setData(beanList)
    }

    /**
     * Positions are adapter indices into the list given to setUploadList.
     */
    override fun updateItem(position: Int) {
        adapter?.notifyItemChanged(position)
    }

    override fun updateItemRange(start: Int, count: Int) {
        adapter?.notifyItemRangeChanged(start, count)
    }

    override fun setStartUploadEnabled(enabled: Boolean) {
        startUpload.isEnabled = enabled
    }

    override fun onResume() {
        super.onResume()
        // The listener is attached only while resumed and removed in onPause, so taps are ignored
        // while the screen is not in front.
        startUpload.setOnClickListener(this)
    }

    override fun onPause() {
        super.onPause()
        startUpload.setOnClickListener(null)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.kyc_video_upload_start -> {
                showConfirmDialog()
            }
        }
    }

    private fun showConfirmDialog() {
        with(AlertDialog.Builder(this)) {
            setTitle(R.string.kyc_video_confirm)
            // The message is HTML built from a format resource; the orange colour string is passed
            // twice, around the total size that the presenter returns as text.
            setMessage(Html.fromHtml(
                    getString(R.string.kyc_video_upload_confirm_msg,
                            getString(R.string.primary_orange_color),
                            presenter?.getTotalSizeM(),
                            getString(R.string.primary_orange_color)
                    )
            ))
            setCancelable(false)
            // The positive button dismisses the dialog first and then starts the upload; the
            // negative button only dismisses.
            setPositiveButton(R.string.kyc_video_start_upload) { di, _ ->
                di.cancel()
                presenter?.startUpload()
            }
            setNegativeButton(R.string.kyc_video_cancel) { di, _ ->
                di.cancel()
            }
            create()
        }.apply {
            // Together with setCancelable(false), the user can leave the dialog only through one
            // of its two buttons.
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    /**
     * Starts the upload directly, without the confirm dialog that the button path shows.
     */
    fun startUpload() {
        presenter?.startUpload()
    }

    /**
     * type is compared against this view's own kycType and btvType; only the KYC match posts an
     * event, and every type then finishes the activity.
     */
    override fun onUploadCompleted(type: String) {
        when (type) {
            kycType -> {
                RxBus.post("event_update_kycinfo")
            }
            btvType -> {
            }
        }
        finish()
    }

    /**
     * The adapter and presenter are released before the base teardown, so the activity no longer
     * refers to either one.
     */
    override fun onDestroy() {
        adapter = null
        presenter?.destroy()
        presenter = null
        super.onDestroy()
    }

    companion object {

        /**
         * The extras written here are the keys that initData reads to pick the KYC presenter.
         */
        fun startKyc(activity: Activity, nationalityId: String) {
            Intent(activity, KycVideoUploadActivity::class.java).apply {
                putExtra("nationalityId", nationalityId)
                putExtra("route_kyc_video_key", "route_kyc_video/kyc")
            }.also { activity.startActivity(it) }
        }

        /**
         * No nationalityId is put, because the big-trading path never reads it.
         */
        fun startBtv(activity: Activity) {
            Intent(activity, KycVideoUploadActivity::class.java).apply {
                putExtra("route_kyc_video_key", "route_kyc_video/btv")
            }.also { activity.startActivity(it) }
        }

    }

}

package com.caltezo.okex.ui.mine.about

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.base.BaseMvpActivity
import com.caltezo.core.base.Presenter
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.ktx.throttleClicks
import com.caltezo.core.util.SPUtils
import com.caltezo.okex.R
import com.caltezo.okex.util.PushHelper
import com.caltezo.orouter.ORouter

class AboutActivity : BaseMvpActivity<AboutContract.AboutView, Presenter<AboutContract.AboutView>>(), AboutContract.AboutView {
    override fun getLayoutId(): Int = R.layout.activity_about
    /**
     * The base class receives the AboutPresenterImpl from createPresenterImpl, typed only as the
     * generic Presenter of AboutView.
     */
    override fun createPresenter(): Presenter<AboutContract.AboutView> = createPresenterImpl()

    fun createPresenterImpl(): AboutPresenterImpl = AboutPresenterImpl()

    val mVersionCode by bindView<TextView>(R.id.tv_version_code)
    private val mHostContainer by bindView<LinearLayout>(R.id.ll_host)
    private val mPhoneContainer by bindView<LinearLayout>(R.id.ll_phone)
    private val mCountry by bindView<TextView>(R.id.tv_country)
    private val mHost by bindView<TextView>(R.id.tv_host)
    private val mPhone by bindView<TextView>(R.id.tv_phone)
    val mCopyright by bindView<TextView>(R.id.tv_copyright)
    val mDevDevice by bindView<TextView>(R.id.tv_dev_device)
    val mIcon by bindView<ImageView>(R.id.im_icon)
    private val mTvAppName by bindView<TextView>(R.id.tv_app_name)
    val tv_umeng_device_token by bindView<TextView>(R.id.tv_umeng_device_token)
    val ll_push by bindView<LinearLayout>(R.id.ll_push)

    override fun initData() {
        // The version argument is passed as a literal, so this text does not change when the
        // build's version changes.
        mVersionCode.text = getString(R.string.version_code, "1.0.3")
        tv_umeng_device_token.text = PushHelper.deviceToken
        setupListeners()
    }

    private fun setupListeners() {
        // This local var is read once from preferences (false if never saved) and is then the only
        // state the click lambda flips, so later changes to the preference are not seen here.
        var isDevDevice = SPUtils.getBoolean("bugly_dev_device", false)
        mDevDevice.visibility = if (isDevDevice) View.VISIBLE else View.GONE
        // Tapping the copyright line repeatedly toggles dev-device mode
        addDisposable(mCopyright.throttleClicks(2, 5) {
            isDevDevice = !isDevDevice
            mDevDevice.visibility = if (isDevDevice) View.VISIBLE else View.GONE
            // Both keys get the same value on each toggle, but only "bugly_dev_device" is read
            // back at start.
            SPUtils.put("bugly_dev_device", isDevDevice)
            SPUtils.put("requests_dev_device", isDevDevice)
        })

        // Tapping the version line repeatedly opens the debug page
        addDisposable(mVersionCode.throttleClicks(2, 5) {
            ORouter.create(this).nav("debug")
        })
        mIcon.setOnLongClickListener {
            // The push row is made visible only here; nothing in this screen hides it again.
            ll_push.visibility = View.VISIBLE
            val pushId = PushHelper.deviceToken
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("push_id", pushId)
            clipboard.primaryClip = clip
            "copy push id success".showToastText()
            // Returning true consumes the long press, so no ordinary click is delivered after it.
            true
        }
    }
}

/*
 * Shows a full-screen dialog that previews an image or describes a web page, and lets the user
 * send it to one of several share targets or save it to the gallery. onCreateView sets up the
 * window and copies the arguments into fields. onViewCreated then builds the shared shareParams,
 * either from the JSON message or from the file path, loading the bitmap through loadImage, and
 * wires throttled click handlers that share and then close. close dismisses the dialog, pops the
 * back stack and finishes a hosting ShareActivity. onDismiss reports a success map through the
 * static callback when the isCallBack argument was set.
 */
package com.caltezo.okex.ui.market.kline.ui.view

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.sharesdk.framework.Platform

import com.alibaba.fastjson.JSON
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.jakewharton.rxbinding2.view.RxView
import com.caltezo.biz.config.getOrDefault
import com.caltezo.core.base.BaseDialogFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.util.BitmapUtils
import com.caltezo.okex.R
import com.caltezo.okex.ui.market.kline.util.ShareAnimations
import com.caltezo.okex.ui.market.kline.util.ShareH5Bean
import com.caltezo.sharesdk.util.PackageUtils
import unnamed.share
import com.tencent.bugly.crashreport.CrashReport

import java.util.concurrent.TimeUnit

class ShareFragment : BaseDialogFragment() {
    val wechatly: LinearLayout by bindView(R.id.share_wechat)
    val weChatMomLy: LinearLayout by bindView(R.id.share_wechat_moments)
    val sinaLy: LinearLayout by bindView(R.id.share_sina_weibo)
    val telegramLy: LinearLayout by bindView(R.id.share_telegram)
    val savePhotoLy: LinearLayout by bindView(R.id.share_save_photo)
    val cancelTv: TextView by bindView(R.id.share_cancel)
    val imgPhoto: LargeImageView by bindView(R.id.share_photo)
    val ly: LinearLayout by bindView(R.id.share_platform)
    val scrollView: DragScrollView by bindView(R.id.share_scrollview)

    /**
     * loadImage decodes this once, and it is then reused for the preview, the image share data and
     * the save action. It stays null in the web-page case, since loadImage is not called there.
     */
    var bitmap: Bitmap? = null
    private var message: String? = null
    /**
     * A single parameter object, filled in onViewCreated and passed unchanged to every share
     * click, so all targets send the same content.
     */
    val shareParams = Platform.ShareParams()
    private var callBack = false
    var path = ""
    /**
     * When false, loadImage skips the preview and makes any touch on the scroll view close the
     * dialog.
     */
    private var showing = true

    companion object {
        /**
         * Static, so it outlives the fragment and is shared by all instances. onDismiss invokes it
         * only if the isCallBack argument was true.
         */
        var callback: Callback? = null
        /**
         * The arguments travel in a Bundle so onCreateView can read them back even after the
         * framework recreates the fragment.
         */
        fun newInstance(path: String, message: String, isShowing: Boolean, isCallBack: Boolean): ShareFragment {
            val shareFragment = ShareFragment()
            val args = Bundle()
            args.putString("path", path)
            args.putString("message", message)
            args.putBoolean("isShowing", isShowing)
            args.putBoolean("isCallBack", isCallBack)
            shareFragment.arguments = args
            return shareFragment
        }
    }

    @SuppressLint("ResourceType")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window must be configured before content is added, because requestFeature is
        // rejected once the dialog has content.
        dialog.window!!.run {
            requestFeature(Window.FEATURE_NO_TITLE)
            decorView.setPadding(0, 0, 0, 0)
            val lp = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = lp
            setWindowAnimations(android.R.style.Animation_Toast)
        }

        arguments?.run {
            path = getString("path")
            message = getString("message")
            showing = getBoolean("isShowing")
            callBack = getBoolean("isCallBack")
        }
        return inflater.inflate(R.layout.fragment_share, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View?, bundle: Bundle?) {
        // Exactly one branch runs. A positive lock value hides only sinaLy; otherwise the dynamic
        // flag hides both sinaLy and telegramLy; with neither set, only telegramLy is hidden.
        val lockType = "KEY_LOCKING_EXCHANGE".getOrDefault(-1)
        when {
            lockType > 0 -> sinaLy.visibility = View.GONE
            "KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false) -> {
                sinaLy.visibility = View.GONE
                telegramLy.visibility = View.GONE
            }
            else -> {
                telegramLy.visibility = View.GONE
            }
        }
        // A non-empty message is parsed as JSON, while an empty one means path points to a local
        // image. message!! requires the argument to have been supplied.
        if (!message!!.isEmpty()) {
            val shareBean = JSON.parseObject(message, ShareH5Bean::class.java)
            // Any nonzero shareType is an image share. loadImage must run before imageData is set,
            // because it fills bitmap. path is overwritten so the save action uses the same
            // location.
            if (shareBean.shareType != 0) {
                loadImage(shareBean.imageUrl)
                shareParams.shareType = Platform.SHARE_IMAGE
                path = shareBean.imageUrl
                shareParams.text = ""
                shareParams.title = ""
                shareParams.imageData = bitmap
            } else {
                // Web-page shares show no preview, so bitmap stays null here.
                imgPhoto.visibility = View.GONE
                shareParams.shareType = Platform.SHARE_WEBPAGE
                shareParams.text = shareBean.body
                shareParams.title = shareBean.title
                shareParams.imageUrl = shareBean.imageUrl
                shareParams.url = shareBean.linkUrl
            }
        } else {
            loadImage(path)
            shareParams.shareType = Platform.SHARE_IMAGE
            shareParams.text = ""
            shareParams.title = ""
            // Image shares that start from a path pass the location as imagePath instead of
            // imageData.
            shareParams.imagePath = path
        }
        //动画加载
        ly.animation = ShareAnimations.create()
        // throttleFirst drops repeat taps within one second, so one tap starts at most one share
        // and one close.
        RxView.clicks(wechatly).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // The share runs only if the target package is installed; otherwise a toast is
                    // shown and the dialog stays open.
                    if (PackageUtils.isPackageInstalled(this.activity, "com.tencent.mm")) {
                        share(this.activity.applicationContext, "Wechat", shareParams)
                        close()
                    } else {
                        Toast.makeText(this.activity, R.string.chart_share_wechat, Toast.LENGTH_SHORT).show()
                    }
                }
        RxView.clicks(weChatMomLy).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    if (PackageUtils.isPackageInstalled(this.activity, "com.tencent.mm")) {
                        share(this.activity.applicationContext, "WechatMoments", shareParams)
                        close()
                    } else {
                        Toast.makeText(this.activity, R.string.chart_share_wechat, Toast.LENGTH_SHORT).show()
                    }
                }
        RxView.clicks(sinaLy).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    if (PackageUtils.isPackageInstalled(this.activity, "com.sina.weibo")) {
                        share(this.activity.applicationContext, "SinaWeibo", shareParams)
                        close()
                    } else {
                        Toast.makeText(this.activity, R.string.chart_share_sina, Toast.LENGTH_SHORT).show()
                    }
                }
        RxView.clicks(telegramLy).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    if (PackageUtils.isPackageInstalled(this.activity, "org.telegram.messenger")) {
                        share(this.activity.applicationContext, "Telegram", shareParams)
                        close()
                    } else {
                        Toast.makeText(this.activity, R.string.chart_share_telegram, Toast.LENGTH_SHORT).show()
                    }
                }
        cancelTv.setOnClickListener {
            close()
        }
        RxView.clicks(savePhotoLy).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    try {
                        // insertImage returns null when the gallery write fails. The handler then
                        // returns early, but the finally block still closes the dialog.
                        if (MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, "share", null) == null) {
                            Toast.makeText(this.activity, R.string.chart_save_failed, Toast.LENGTH_SHORT).show()
                            return@subscribe
                        }
                        if (path.indexOf("file:///", 0, false) == 0) {
                            activity.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(path)))
                        } else {
                            activity.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://$path")))// 发送广播
                        }
                        Toast.makeText(this.activity, R.string.chart_save_success, Toast.LENGTH_SHORT).show()
                    } catch (e: java.lang.Error) {
                        CrashReport.postCatchedException(e)
                        Toast.makeText(this.activity, R.string.chart_save_failed, Toast.LENGTH_SHORT).show()
                    } finally {
                        // Runs on success, on the early return and on a caught error alike.
                        close()
                    }
                }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (bitmap != null) {
            if (bitmap!!.isRecycled)
                bitmap = null
        }
    }

    override fun onDismiss(dialogInterface: DialogInterface?) {
        super.onDismiss(dialogInterface)
        // Sends code 0 and message "success" on every dismissal, including cancel, as long as the
        // flag and the callback are both set.
        if (callBack && callback != null) {
            val map = Arguments.createMap()
            map.putInt("code", 0)
            map.putString("message", "success")
            callback?.invoke(map)
        }
    }

    /**
     * Dismisses the dialog, pops the back stack only while the fragment is still attached, and
     * finishes a ShareActivity host with no exit animation.
     */
    fun close() {
        dismiss()
        if (isAdded) {
            fragmentManager.popBackStack()
        }
        if (activity is ShareActivity) {
            activity.finish()
            activity.overridePendingTransition(0, 0)
        }
    }

    /**
     * Decodes the image only if no bitmap is cached yet, then scales it to about 80% of the screen
     * width for the preview.
     */
    fun loadImage(path: String) {
        val dm: DisplayMetrics = resources.displayMetrics
        // The integer division runs first, so a width of 1085 gives 108 * 8 = 864 pixels.
        val targetWidth = (dm.widthPixels / 10 * 8).toFloat()
        if (bitmap == null) {
            bitmap = if (path.indexOf("file:///", 0, false) == 0) {
                activity.contentResolver.openInputStream(Uri.parse(path)).use { BitmapFactory.decodeStream(it) }
            } else {
                BitmapFactory.decodeFile(path)
            }
        }
        // Images taller than the screen are cut to 80% of their own height, so 2000 becomes 1600.
        // Others scale to the target width: a 500×400 image with a target of 864 gives a ratio of
        // 1.728 and a height of 691.2.
        val height = if (bitmap!!.height > dm.heightPixels) {
            (bitmap!!.height / 10 * 8).toFloat()
        } else {
            val radio = targetWidth / bitmap!!.width
            bitmap!!.height.toFloat() * radio
        }
        if (showing) {
            try {
                // An out-of-memory error while scaling is reported and swallowed, leaving the
                // preview empty.
                imgPhoto.setInputStream(BitmapUtils.toInputStream(BitmapUtils.scaleBitmap(bitmap, targetWidth, height)))
            } catch (error: OutOfMemoryError) {
                CrashReport.postCatchedException(error)
                error.printStackTrace()
            }
        } else {
            // With no preview, the scroll view's intercepted flag is set and any touch on it
            // closes the dialog.
            scrollView.intercepted = true
            scrollView.setOnTouchListener { _, _ ->
                close()
                true
            }
        }
    }
}

/*
 * Hosts the share screen by adding a ShareFragment once the permission request with code 1 is
 * granted. The fragment is built from the public title, description, watermark and QR-code fields,
 * which must be set before initData runs. It is added with the tag "share" and pushed on the back
 * stack under the same name. If permission is denied, nothing is shown.
 */
package com.caltezo.okex.ui.market.kline.ui.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.widget.dialog.PermissionRequester
import com.caltezo.okex.R

class ShareActivity : BaseActivity() {

    @JvmField var shareBitmap: Bitmap? = null
    @JvmField var showWatermark = false
    @JvmField var showQrCode = false

    @JvmField var shareTitle = ""
    @JvmField var shareDescription = ""

    override fun initData() {
        permissionHelper.requestPermissions(this, 1, object : PermissionRequester.PermissionCallback {
            @SuppressLint("ClickableViewAccessibility")
            override fun onGranted() {

                // Because the transaction is added to the back stack, Back first pops the fragment
                // before the activity itself closes.
                fragmentManager
                        .beginTransaction()
                        .add(ShareFragment.newInstance(shareTitle, shareDescription, showWatermark, showQrCode), "share")
                        .addToBackStack("share")
                        .commit()
            }

            override fun onDenied(noPermissions: List<String>) {

            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_share
    }
}

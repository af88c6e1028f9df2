package com.caltezo.okex.ui.market.kline

import android.Manifest
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import cn.sharesdk.framework.Platform
import com.caltezo.core.base.TestScreenActivity
import com.caltezo.okex.AppModules
import com.caltezo.core.util.BitmapUtils
import com.caltezo.okex.R
import com.caltezo.okex.config.OkexConfig
import com.caltezo.okex.ui.market.kline.ui.view.ShareActivity
import com.caltezo.okex.ui.market.kline.ui.view.ShareFragment
import com.caltezo.okex.ui.showShareDialog
import com.caltezo.orouter.ORouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShareSheetTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppModules.start()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() {
        OkexConfig.put("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)
    }

    private fun open(): ShareFragment {
        val activity = Robolectric.buildActivity(TestScreenActivity::class.java).setup().get()
        showShareDialog(activity, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), "share", "", true)
        activity.fragmentManager.executePendingTransactions()
        return activity.fragmentManager.findFragmentByTag("share") as ShareFragment
    }

    /** A chart screenshot opens the sheet with the saved image; WeChat gets it as an image share, a missing app is told, saving reports success. */
    @Test
    fun screenshotIsSharedOrSaved() {
        OkexConfig.put("KEY_SUPPORT_DYNAMIC_EXCHANGE", false) // the shipped setting is on
        val sheet = open()
        assertEquals(Platform.SHARE_IMAGE, sheet.shareParams.shareType)
        assertEquals(sheet.path, sheet.shareParams.imagePath)
        assertTrue(sheet.path.endsWith(".png"))
        // with no exchange lock or dynamic exchange, Weibo is offered and Telegram is not
        assertEquals(View.GONE, sheet.telegramLy.visibility)
        assertEquals(View.VISIBLE, sheet.sinaLy.visibility)
        sheet.dialog.window!!.decorView.run { // laid out on a 1080 x 1920 screen, each offered row shows under the picture
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        assertTrue(listOf(sheet.sinaLy, sheet.wechatly, sheet.weChatMomLy, sheet.savePhotoLy).all { it.height > 0 && it.bottom <= 1920 })

        sheet.sinaLy.performClick()
        assertEquals(app.getString(R.string.chart_share_sina), ShadowToast.getTextOfLatestToast())

        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val host = sheet.activity
        sheet.wechatly.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // the share target reports back through the app's listener (the stand-in has no WeChat to reach)
        assertEquals(app.getString(com.caltezo.im.R.string.share_fail), ShadowToast.getTextOfLatestToast())
        assertNull(host.fragmentManager.findFragmentByTag("share"))

        val again = open()
        again.savePhotoLy.performClick()
        assertEquals(app.getString(R.string.chart_save_success), ShadowToast.getTextOfLatestToast())
    }

    /** With the dynamic exchange on, the sheet hides Weibo as well as Telegram. */
    @Test
    fun dynamicExchangeHidesWeibo() {
        OkexConfig.put("KEY_SUPPORT_DYNAMIC_EXCHANGE", true)
        val sheet = open()
        assertEquals(View.GONE, sheet.sinaLy.visibility)
        assertEquals(View.GONE, sheet.telegramLy.visibility)
    }

    /** The share route, as the image viewer calls it with a saved PNG, opens the share screen with the sheet over it. */
    @Test
    fun theShareRouteOpensTheSheetOnItsScreen() {
        val host = Robolectric.buildActivity(TestScreenActivity::class.java).setup().get()
        val png = BitmapUtils.saveToCache(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888))
        ORouter.create(host).put("path", png).put("isPopImage", false).nav("share")
        val screen = Robolectric.buildActivity(ShareActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        screen.fragmentManager.executePendingTransactions()
        assertEquals(png, (screen.fragmentManager.findFragmentByTag("share") as ShareFragment).shareParams.imagePath)
    }
}

/*
 * Walks through the identity-verification home screen with a session started through
 * KycTestSupport. The router's "kyc" route opens the home and its first row opens level one. Once
 * level one has passed, the second row opens a web face check. The large-trade button first opens
 * video recording and, after the upload callback has been posted, a result screen. Server answers
 * arrive asynchronously, so each check polls with KycTestSupport.await instead of asserting at
 * once.
 */
package com.caltezo.kyc

import android.Manifest
import android.app.Activity
import android.widget.TextView
import com.caltezo.kyc.business.home.OkexKycHomeActivity
import com.caltezo.kyc.bean.BigTradingVerifyUploadAllCallBackBody
import com.caltezo.kyc.business.home.OkexKycResultActivity
import com.caltezo.kyc.business.level1.OkexKycLevel1Activity
import com.caltezo.kyc.business.level3.KycVideoActivity
import com.caltezo.kyc.net.BigTradingVerifyApiService
import com.caltezo.okex.AppSession
import com.caltezo.okex.ui.WebActivity
import com.caltezo.requests.ServiceManager
import com.caltezo.orouter.ORouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KycHomeTest {
    @get:Rule val app = AppSession(KycTestSupport::start)

    @Test
    fun theKycRouteOpensHomeWhoseFirstRowStartsLevelOne() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ORouter.create(host).nav("kyc")
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(OkexKycHomeActivity::class.java.name, intent.component!!.className)

        val home = Robolectric.buildActivity(OkexKycHomeActivity::class.java, intent).setup().get()
        val status = home.findViewById<TextView>(R.id.leve1_status)
        // The row's status text is set only when the server answers, so the test waits for it
        // before tapping the row.
        assertTrue(KycTestSupport.await { status.text == home.getString(R.string.kyc_status_to_verify) })
        home.findViewById<android.view.View>(R.id.leve1_layout).performClick()
        assertEquals(OkexKycLevel1Activity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun aChineseLevelTwoOpensTheWebFaceCheckFromTheHome() {
        KycTestSupport.passLevelOne()
        val home = Robolectric.buildActivity(OkexKycHomeActivity::class.java).setup().get()
        // The second row appears only after passLevelOne, and waiting until it is shown lets the
        // level data load before the click.
        assertTrue(KycTestSupport.await { home.findViewById<android.view.View>(R.id.leve2_layout).isShown })
        home.findViewById<android.view.View>(R.id.leve2_layout).performClick()
        assertTrue(KycTestSupport.await { shadowOf(home).peekNextStartedActivity() != null })
        val face = shadowOf(home).nextStartedActivity
        assertEquals(WebActivity::class.java.name, face.component!!.className)
        // The face check is a web page, and only the end of the url extra is checked, so the host
        // part is not fixed.
        assertTrue(face.getStringExtra("url")!!.endsWith("/pages/kyc-face"))
        // the broker build's web screen carries its download footer
        Robolectric.buildActivity(WebActivity::class.java, face).setup()
    }

    @Test
    fun theLargeTradeButtonRecordsFirstAndShowsTheResultOnceVerified() {
        // Camera, microphone and storage are granted beforehand so that the button does not stop
        // at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val home = Robolectric.buildActivity(OkexKycHomeActivity::class.java).setup().get()
        val button = home.findViewById<android.view.View>(R.id.kyc_big_trading_verify)
        button.performClick()
        assertTrue(KycTestSupport.await { shadowOf(home).peekNextStartedActivity() != null })
        assertEquals(KycVideoActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        var done = false
        // Posting the upload callback directly through the service marks the video as sent; the
        // next tap on the button is expected to open the result screen instead of recording.
        ServiceManager.getService(BigTradingVerifyApiService::class.java).postUploadAllCallBack(BigTradingVerifyUploadAllCallBackBody())
            .subscribe({ done = true }, Throwable::printStackTrace)
        KycTestSupport.await { done }
        button.performClick()
        assertTrue(KycTestSupport.await { shadowOf(home).peekNextStartedActivity() != null })
        val result = Robolectric.buildActivity(OkexKycResultActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The result screen's title must match the large-trade success string.
        assertEquals(result.getString(R.string.big_trading_verify_success), result.findViewById<TextView>(R.id.kyc_result_title).text.toString())
    }
}

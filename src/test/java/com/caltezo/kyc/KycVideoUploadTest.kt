/*
 * Tests KycVideoUploadActivity for the three level-3 international clips and for the two
 * large-trade clips. record writes files of fixed size at the clips' cache paths. upload opens the
 * screen from the intent a start method sends from a plain host activity, taps upload, reads the
 * confirm dialog's message, confirms, and waits for the screen to finish. The server is then asked
 * for the KYC level or for the large-trade check status.
 */
package com.caltezo.kyc

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.TextView
import com.caltezo.kyc.bean.IntlKycLevel2Body
import com.caltezo.kyc.business.level3.KycVideoUploadActivity
import com.caltezo.kyc.common.KycFileUtils
import com.caltezo.kyc.common.KycVideoNames
import com.caltezo.kyc.net.BigTradingVerifyApiService
import com.caltezo.kyc.net.KycApiService
import com.caltezo.okex.AppSession
import com.caltezo.requests.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NumericAddressShadow::class])
class KycVideoUploadTest {
    @get:Rule val app = AppSession(KycTestSupport::start)

    /** Clips as the recording screens leave them in the cache, 1.5 MB each. */
    private fun record(vararg names: String) = names.map { File(KycFileUtils.getCachePath(it)) }
        .onEach { it.parentFile!!.mkdirs(); it.writeBytes(ByteArray(3 * 512 * 1024)) }

    /** Opens the upload screen the way the last recording step does, confirms, and waits for it to close. */
    private fun upload(open: (Activity) -> Unit): String {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        open(host)
        val screen = Robolectric.buildActivity(KycVideoUploadActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        screen.findViewById<TextView>(R.id.kyc_video_upload_start).performClick()
        // The latest alert dialog is the upload confirmation; its message is read before the
        // positive button is tapped.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val message = shadowOf(dialog).message.toString()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(KycTestSupport.await { screen.isFinishing })
        return message
    }

    @Test
    fun theLevelThreeClipsAreUploadedAndTheLevelSubmitted() {
        KycTestSupport.passLevelOne()
        var done = false
        // Level 2 is submitted straight through the API, so the clips that follow are the only
        // step between level 2 and level 3.
        ServiceManager.getService(KycApiService::class.java).submitIntlKycLevel2(IntlKycLevel2Body())
            .subscribe({ done = it.code == 0 }, Throwable::printStackTrace)
        KycTestSupport.await { done }
        val clips = record(KycVideoNames.internationalOneVideo(), KycVideoNames.internationalTwoVideo(), KycVideoNames.internationalThreeVideo())
        val message = upload { KycVideoUploadActivity.startKyc(it, "US") }
        // Three clips of 1.5 MB each make 4.5 MB; the message is passed as the assertion text so a
        // failure shows it.
        assertTrue(message, message.contains("4.5 MB"))
        assertEquals(3, KycTestSupport.level())
        // The uploaded clips are deleted from the cache afterwards.
        assertFalse(clips.any { it.exists() })
    }

    @Test
    fun theLargeTradeClipsAreUploadedAndTheCheckPasses() {
        record(KycVideoNames.bigTradingOneVideo(), KycVideoNames.bigTradingTwoVideo())
        upload { KycVideoUploadActivity.startBtv(it) }
        var status = -1
        ServiceManager.getService(BigTradingVerifyApiService::class.java).bigTaradingVerifyCheck()
            .subscribe({ status = it.data.status }, Throwable::printStackTrace)
        // await returns false if the status never reaches 2, and the assertion then fails.
        assertTrue(KycTestSupport.await { status == 2 })
    }
}

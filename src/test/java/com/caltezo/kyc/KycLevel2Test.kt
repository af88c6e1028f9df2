/*
 * Robolectric tests walk the China level-2 KYC screens, for the hand-held ID photo and for the two
 * ID-card sides, against the ExchangeServer that the AppSession rule starts through
 * KycTestSupport.start. Each test first submits level one. A test then taps an image view, which
 * makes the screen start an album pick, and calls pickPhoto to answer that pick with a freshly
 * written JPEG. Progress shows in the submit button's enabled state and text, and each wait goes
 * through KycTestSupport.await, which runs the main looper while network calls finish.
 */
package com.caltezo.kyc

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.TextView
import com.caltezo.kyc.business.level2.cn.OkexKycLevel2HoldActivity
import com.caltezo.kyc.business.level2.cn.OkexKycLevel2IdCardActivity
import com.caltezo.okex.AppSession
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
import java.io.File

/**
 * NumericAddressShadow makes InetAddresses.isNumericAddress answer as a device would, so the image
 * upload picks its addressing the way the app does on a phone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NumericAddressShadow::class])
class KycLevel2Test {
    /**
     * Before each test the rule starts the app logged in with a broker chosen and keeps the server
     * in app.server; after the test it stops that server.
     */
    @get:Rule val app = AppSession(KycTestSupport::start)

    /** A photo [width] x [height] picked from the album, as the picker hands it back. */
    private fun pickPhoto(screen: Activity, width: Int = 64, height: Int = 48) {
        // Call this only after the tap that starts the pick: it takes that pending request, and
        // receiveResult needs the request's intent to send the result back to the same screen.
        val pick = shadowOf(screen).nextStartedActivityForResult
        val photo = File(screen.cacheDir, "photo.jpg")
        // A real JPEG is written so the screen can decode it, and its size tells the sides apart
        // later: 64 x 48 for the front, 48 x 64 for the back.
        photo.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
    }

    @Test
    fun aHandHeldIdPhotoIsUploadedToTheObjectStoreAndSubmitted() {
        KycTestSupport.passLevelOne()
        // The hold screen is started with KYC id 7 and country CN in its intent.
        val intent = Intent().putExtra("kycId", 7L).putExtra("countryId", "CN")
        val hold = Robolectric.buildActivity(OkexKycLevel2HoldActivity::class.java, intent).setup().get()
        val submit = hold.findViewById<TextView>(R.id.okexkyc_level2_hold_submit)
        // With no photo picked yet, submit starts out disabled.
        assertFalse(submit.isEnabled)
        hold.findViewById<android.view.View>(R.id.okexkyc_level2_hold).performClick()
        pickPhoto(hold)
        // The upload finishes asynchronously, so the test polls with await; await returns false if
        // submit never becomes enabled, and the assertion then fails.
        assertTrue(KycTestSupport.await { submit.isEnabled })
        submit.performClick()
        assertTrue(KycTestSupport.await { hold.isFinishing })
        // Submitting the hand-held photo raises the reported KYC level from 1 to 2.
        assertEquals(2, KycTestSupport.level())
    }

    @Test
    fun bothIdCardSidesAreUploadedThenTheHandHeldStepOpens() {
        KycTestSupport.passLevelOne()
        val intent = Intent().putExtra("countryId", "CN")
        val idCard = Robolectric.buildActivity(OkexKycLevel2IdCardActivity::class.java, intent).setup().get()
        val submit = idCard.findViewById<TextView>(R.id.okexkyc_level2_idcard_submit)
        idCard.findViewById<android.view.View>(R.id.okexkyc_level2_idcard_front).performClick()
        pickPhoto(idCard)
        // The front's delete button becoming visible is the sign that the front upload has
        // finished.
        assertTrue(KycTestSupport.await { idCard.findViewById<android.view.View>(R.id.okexkyc_level2_idcard_front_delete).visibility == android.view.View.VISIBLE })
        // With only one side uploaded, submit stays disabled.
        assertFalse(submit.isEnabled)
        idCard.findViewById<android.view.View>(R.id.okexkyc_level2_idcard_back).performClick()
        pickPhoto(idCard, 48, 64)
        assertTrue(KycTestSupport.await { submit.isEnabled })
        submit.performClick()
        // The first tap on submit only turns its text into the next-step label; the second tap,
        // further down, starts the hold screen.
        assertTrue(KycTestSupport.await { submit.text == idCard.getString(R.string.kyc_next_step) })
        // the stand-in keeps both sides, the 64 x 48 front and the 48 x 64 back
        assertEquals(setOf(64 to 48, 48 to 64), app.server.uploads().values.map {
            // inJustDecodeBounds makes decodeByteArray fill in only outWidth and outHeight, with
            // no pixels decoded; a set of pairs ignores upload order, so the expected value is
            // {(64, 48), (48, 64)}.
            BitmapFactory.Options().apply { inJustDecodeBounds = true; BitmapFactory.decodeByteArray(it, 0, it.size, this) }.let { o -> o.outWidth to o.outHeight }
        }.toSet())
        submit.performClick()
        assertEquals(OkexKycLevel2HoldActivity::class.java.name, shadowOf(idCard).nextStartedActivity.component!!.className)
    }

    @Test
    fun aCancelledBackPickKeepsTheUploadedSidesForSubmit() {
        KycTestSupport.passLevelOne()
        val idCard = Robolectric.buildActivity(OkexKycLevel2IdCardActivity::class.java, Intent().putExtra("countryId", "CN")).setup().get()
        val submit = idCard.findViewById<TextView>(R.id.okexkyc_level2_idcard_submit)
        idCard.findViewById<android.view.View>(R.id.okexkyc_level2_idcard_front).performClick()
        pickPhoto(idCard)
        assertTrue(KycTestSupport.await { idCard.findViewById<android.view.View>(R.id.okexkyc_level2_idcard_front_delete).visibility == android.view.View.VISIBLE })
        idCard.findViewById<android.view.View>(R.id.okexkyc_level2_idcard_back).performClick()
        pickPhoto(idCard, 48, 64)
        assertTrue(KycTestSupport.await { submit.isEnabled })
        // the back picture is tapped again, but the album is left without a pick
        idCard.findViewById<android.view.View>(R.id.okexkyc_level2_idcard_back).performClick()
        val pick = shadowOf(idCard).nextStartedActivityForResult
        // A cancelled pick comes back as RESULT_CANCELED with no data; the back side uploaded
        // earlier must stay, or the submit below would not reach the next-step label.
        shadowOf(idCard).receiveResult(pick.intent, Activity.RESULT_CANCELED, null)
        submit.performClick()
        assertTrue(KycTestSupport.await { submit.text == idCard.getString(R.string.kyc_next_step) })
    }
}

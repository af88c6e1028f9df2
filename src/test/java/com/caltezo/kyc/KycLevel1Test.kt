/*
 * Fills in the level-one identity form: a country is chosen through the country picker, name and
 * document fields are typed, and the submit button is enabled only when the form passes its
 * checks. The test server can forbid a region and place callers in one; a caller placed there is
 * shown the server's notice text in a dialog when the screen opens. Every form field is a wrapper
 * view whose EditText has one shared id, which the type helper reaches into.
 */
package com.caltezo.kyc

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.caltezo.kyc.business.country.KycChoiceCountryActivity
import com.caltezo.kyc.business.level1.OkexKycLevel1Activity
import com.caltezo.okex.AppSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class KycLevel1Test {
    @get:Rule val app = AppSession(KycTestSupport::start)

    private val NOTICE = "Identity verification is not offered in your region."

    /**
     * Each field id names a wrapper view, and the text goes into its inner kyc_input_content_edit.
     */
    private fun Activity.type(field: Int, text: String) =
        findViewById<View>(field).findViewById<EditText>(R.id.kyc_input_content_edit).setText(text)

    /** Picks the country through the country picker, as a tap on the nationality row does. */
    private fun choose(level1: Activity, name: String) {
        // The nationality row starts the picker for a result; the picker is then built by hand
        // from that intent, and its result is passed back through receiveResult.
        level1.findViewById<View>(R.id.level1_nationality).performClick()
        val pick = shadowOf(level1).nextStartedActivityForResult
        assertEquals(KycChoiceCountryActivity::class.java.name, pick.intent.component!!.className)
        val picker = Robolectric.buildActivity(KycChoiceCountryActivity::class.java, pick.intent).setup().get()
        val list = picker.findViewById<android.support.v7.widget.RecyclerView>(R.id.kyc_choice_country_rv)
        assertTrue(KycTestSupport.await { list.adapter!!.itemCount > 1 }) // the countries have come: a search typed before is not applied to them
        // The first four characters narrow the list to a single row for the country names used
        // here.
        picker.findViewById<EditText>(R.id.kyc_choice_country_search).setText(name.take(4))
        // The RecyclerView is measured and laid out by hand on each poll so that its children
        // exist to be counted.
        assertTrue(KycTestSupport.await { list.measure(0, 0); list.layout(0, 0, 1000, 2000); list.childCount == 1 })
        list.getChildAt(0).findViewById<TextView>(R.id.country_name_kyc).performClick()
        // Tapping a country finishes the picker; its result code and intent are then handed back
        // to the level-one screen.
        assertTrue(picker.isFinishing)
        shadowOf(level1).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    @Test
    fun aPassportFormIsCheckedAndSubmittedOutsideTheForbiddenRegions() {
        // Only KP is forbidden, so choosing United States must bring up no notice.
        app.server.forbidRegion("KP", NOTICE)
        val level1 = Robolectric.buildActivity(OkexKycLevel1Activity::class.java).setup().get()
        val submit = level1.findViewById<TextView>(R.id.submit_level1)
        choose(level1, "United States")
        assertNull(ShadowDialog.getLatestDialog()) // the region check answered: no notice
        assertEquals(View.VISIBLE, level1.findViewById<View>(R.id.level1_passport).visibility)
        level1.type(R.id.level1_first_name, "Kim")
        level1.type(R.id.level1_last_name, "Lee")
        // The two names alone are not enough to enable submit; the passport number completes the
        // form.
        assertFalse(submit.isEnabled)
        level1.type(R.id.level1_passport, "P1234567")
        assertTrue(submit.isEnabled)
        submit.performClick()
        assertTrue(KycTestSupport.await { level1.isFinishing })
    }

    @Test
    fun aCallerInAForbiddenRegionGetsTheServersNotice() {
        app.server.forbidRegion("KP", NOTICE)
        // Placing this caller in KP makes the screen show NOTICE once the server's region check
        // answers.
        app.server.locateClients("KP")
        Robolectric.buildActivity(OkexKycLevel1Activity::class.java).setup()
        assertTrue(KycTestSupport.await {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.kyc_video_guide_content)?.text?.toString() == NOTICE
        })
    }

    @Test
    fun aChineseIdNeedsEighteenCharacters() {
        val level1 = Robolectric.buildActivity(OkexKycLevel1Activity::class.java).setup().get()
        val submit = level1.findViewById<TextView>(R.id.submit_level1)
        choose(level1, "China")
        level1.type(R.id.level1_full_name, "Li Lei")
        // 17 characters keep submit disabled; the 18-character number below enables it.
        level1.type(R.id.level1_id_card, "11010119900307123")
        assertFalse(submit.isEnabled)
        level1.type(R.id.level1_id_card, "110101199003071234")
        assertTrue(submit.isEnabled)
    }
}

package com.caltezo.kyc

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.caltezo.kyc.bean.IntlKycLevel1Body
import com.caltezo.kyc.business.country.KycChoiceCountryActivity
import com.caltezo.kyc.business.home.OkexKycHomeActivity
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherActivity
import com.caltezo.kyc.net.KycApiService
import com.caltezo.okex.AppModules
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
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NumericAddressShadow::class])
class KycLevel2IntlTest {
    @get:Rule val app = AppSession(KycTestSupport::start)

    private lateinit var screen: Activity

    private fun type(field: Int, text: String) =
        screen.findViewById<View>(field).findViewById<EditText>(R.id.kyc_input_content_edit).setText(text)

    private fun click(id: Int) = screen.findViewById<View>(id).performClick()

    /** Answers the request the screen just started (the album or the country picker). */
    private fun answer(data: Intent) {
        val started = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, data)
    }

    private fun photo(): Intent {
        val file = File(screen.cacheDir, "doc.jpg")
        file.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Intent().setData(Uri.fromFile(file))
    }

    @Test
    fun theFourStepsAreFilledCheckedAndSubmitted() {
        AppModules.call(ServiceManager.getService(KycApiService::class.java)
                .submitIntlKycLevel1(IntlKycLevel1Body("US", IntlKycLevel1Body.LevelOneForm("Kim", "Lee", "P1234567", 0))))
        // level 2 opens from the home's second row with the level-1 form the server holds
        val home = Robolectric.buildActivity(OkexKycHomeActivity::class.java).setup().get()
        assertTrue(KycTestSupport.await { home.findViewById<View>(R.id.leve2_layout).isShown })
        home.findViewById<View>(R.id.leve2_layout).performClick()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(OkexKycLevel2OtherActivity::class.java.name, started.component!!.className)
        screen = Robolectric.buildActivity(OkexKycLevel2OtherActivity::class.java, started).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.kycsublevel_vp)
        val infoNext = screen.findViewById<TextView>(R.id.okexkyc_info_next)
        assertTrue(KycTestSupport.await { screen.findViewById<View>(R.id.okexkyc_info_passport).findViewById<EditText>(R.id.kyc_input_content_edit).text.isNotEmpty() })

        // personal info: every field and a birthday are needed, and the confirmation
        type(R.id.okexkyc_info_full_name, "Kim Lee")
        type(R.id.okexkyc_info_pass_name, "KIM LEE")
        assertFalse(infoNext.isEnabled)
        click(R.id.okexkyc_info_birthday)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(KycTestSupport.await { infoNext.isEnabled })
        screen.findViewById<CheckBox>(R.id.okexkyc_info_check).performClick()
        assertFalse(infoNext.isEnabled)
        screen.findViewById<CheckBox>(R.id.okexkyc_info_check).performClick()
        infoNext.performClick()
        assertEquals(1, pager.currentItem)

        // address: the country comes from the picker
        click(R.id.okexkyc_address_curlive_country)
        answer(Intent().putExtra("key_result", com.caltezo.kyc.bean.CountryBean().apply { id = "US"; displayName = "United States"; enable = true }))
        for ((id, text) in listOf(R.id.okexkyc_address_postcode to "10001", R.id.okexkyc_address_unit_number to "5A",
                R.id.okexkyc_address_building_number to "12", R.id.okexkyc_address_street to "Main St",
                R.id.okexkyc_address_city to "New York", R.id.okexkyc_address_province to "NY")) type(id, text)
        screen.findViewById<CheckBox>(R.id.okexkyc_address_check).performClick()
        click(R.id.okexkyc_address_next)
        assertEquals(2, pager.currentItem)

        // passport photo
        val passportNext = screen.findViewById<TextView>(R.id.okexkyc_passport_pic_next)
        click(R.id.okexkyc_passport_pic)
        answer(photo())
        assertTrue(KycTestSupport.await { passportNext.isEnabled })
        passportNext.performClick()
        assertEquals(3, pager.currentItem)

        // proof of address, then the whole form goes to the server
        val grid = screen.findViewById<RecyclerView>(R.id.okexkyc_level2_addresspic_vp)
        grid.findViewById<View>(R.id.okexkyc_address_pic_up).performClick()
        answer(photo())
        val submit = { grid.measure(0, 0); grid.layout(0, 0, 1000, 3000); grid.findViewById<TextView>(R.id.okexkyc_address_pic_submit) }
        assertTrue(KycTestSupport.await { submit().isEnabled })
        submit().performClick()
        assertTrue(KycTestSupport.await { screen.isFinishing })
        assertEquals(2, KycTestSupport.level())
    }
}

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
import com.alibaba.fastjson.JSON
import com.caltezo.core.widget.dialog.LoadingDialog
import com.caltezo.kyc.bean.IntlKycLevel1Body
import com.caltezo.kyc.bean.IntlKycLevel2Body
import com.caltezo.kyc.business.country.KycChoiceCountryActivity
import com.caltezo.kyc.business.home.OkexKycHomeActivity
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherActivity
import com.caltezo.kyc.net.KycApiService
import com.caltezo.okex.AppModules
import com.caltezo.okex.AppSession
import com.caltezo.requests.ServiceManager
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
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
import java.util.concurrent.TimeUnit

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

    /** Level 1 is sent with the given form; level 2 opens from the home's second row with the form the server holds. */
    private fun openLevelTwo(levelOne: IntlKycLevel1Body) {
        AppModules.call(ServiceManager.getService(KycApiService::class.java).submitIntlKycLevel1(levelOne))
        val home = Robolectric.buildActivity(OkexKycHomeActivity::class.java).setup().get()
        assertTrue(KycTestSupport.await { home.findViewById<View>(R.id.leve2_layout).isShown })
        home.findViewById<View>(R.id.leve2_layout).performClick()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(OkexKycLevel2OtherActivity::class.java.name, started.component!!.className)
        screen = Robolectric.buildActivity(OkexKycLevel2OtherActivity::class.java, started).setup().get()
    }

    /** The address step: the country comes from the picker, every line is filled and confirmed. */
    private fun fillAddress(id: String, name: String) {
        click(R.id.okexkyc_address_curlive_country)
        answer(Intent().putExtra("key_result", com.caltezo.kyc.bean.CountryBean().apply { this.id = id; displayName = name; enable = true }))
        for ((field, text) in listOf(R.id.okexkyc_address_postcode to "10001", R.id.okexkyc_address_unit_number to "5A",
                R.id.okexkyc_address_building_number to "12", R.id.okexkyc_address_street to "Main St",
                R.id.okexkyc_address_city to "New York", R.id.okexkyc_address_province to "NY")) type(field, text)
        screen.findViewById<CheckBox>(R.id.okexkyc_address_check).performClick()
        click(R.id.okexkyc_address_next)
    }

    /**
     * Puts a picture in a slot of the documents page and waits out its upload: the spinner comes up
     * half a second after the pick (its clock stepped here) and goes half a second after the upload.
     */
    private fun putPicture(slot: Int) {
        val time = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { time }
        try {
            screen.findViewById<View>(slot).findViewById<View>(R.id.okexkyc_credentials_pic).performClick()
            answer(photo())
            time.advanceTimeBy(500, TimeUnit.MILLISECONDS)
            assertTrue(KycTestSupport.await { (ShadowDialog.getLatestDialog() as? LoadingDialog)?.isShowing == true })
            val spinner = ShadowDialog.getLatestDialog()
            assertTrue(KycTestSupport.await { time.advanceTimeBy(10, TimeUnit.MILLISECONDS); !spinner.isShowing })
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null)
        }
    }

    /** The VN applicant's document type is picked from the info page's list: row 0 the tax code (type 1), row 1 the proof (type 2). */
    private fun pickDocumentType(row: Int, title: Int) {
        click(R.id.okexkyc_info_choice_id_prove_document)
        val options = { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.bottom_list_rv)?.apply { measure(0, 0); layout(0, 0, 1000, 2000) } }
        assertTrue(KycTestSupport.await { (options()?.childCount ?: 0) > row })
        val option = options()!!.getChildAt(row).findViewById<TextView>(R.id.text_bottom_list)
        assertEquals(screen.getString(title), option.text.toString())
        option.performClick()
    }

    /** The proof-of-address step: one picture, then the whole form goes to the server and the screen closes. */
    private fun sendProofOfAddress() {
        val grid = screen.findViewById<RecyclerView>(R.id.okexkyc_level2_addresspic_vp)
        grid.findViewById<View>(R.id.okexkyc_address_pic_up).performClick()
        answer(photo())
        val submit = { grid.measure(0, 0); grid.layout(0, 0, 1000, 3000); grid.findViewById<TextView>(R.id.okexkyc_address_pic_submit) }
        assertTrue(KycTestSupport.await { submit().isEnabled })
        submit().performClick()
        assertTrue(KycTestSupport.await { screen.isFinishing })
    }

    @Test
    fun theFourStepsAreFilledCheckedAndSubmitted() {
        openLevelTwo(IntlKycLevel1Body("US", IntlKycLevel1Body.LevelOneForm("Kim", "Lee", "P1234567", 0)))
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

        fillAddress("US", "United States")
        assertEquals(2, pager.currentItem)

        // passport photo
        val passportNext = screen.findViewById<TextView>(R.id.okexkyc_passport_pic_next)
        click(R.id.okexkyc_passport_pic)
        answer(photo())
        assertTrue(KycTestSupport.await { passportNext.isEnabled })
        passportNext.performClick()
        assertEquals(3, pager.currentItem)

        // proof of address, then the whole form goes to the server
        sendProofOfAddress()
        assertEquals(2, KycTestSupport.level())
    }

    @Test
    fun aVietnameseApplicantWithTheTaxCodeGivesNoProofPictures() {
        openLevelTwo(IntlKycLevel1Body("VN", IntlKycLevel1Body.LevelOneForm("An", "Nguyen", "079090001234", 2)))
        val pager = screen.findViewById<ViewPager>(R.id.kycsublevel_vp)
        assertTrue(KycTestSupport.await { screen.findViewById<View>(R.id.okexkyc_info_idcard).findViewById<EditText>(R.id.kyc_input_content_edit).text.isNotEmpty() })

        // personal info: type 2, the proof, is picked from the list
        type(R.id.okexkyc_info_full_name, "Nguyen An")
        type(R.id.okexkyc_info_pass_name, "NGUYEN AN")
        click(R.id.okexkyc_info_birthday)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        pickDocumentType(1, R.string.kyc_prove)
        type(R.id.okexkyc_info_driver_license, "790123456789")
        click(R.id.okexkyc_info_next)
        assertEquals(1, pager.currentItem)
        fillAddress("VN", "Vietnam")
        assertEquals(2, pager.currentItem)

        // documents: the six pictures of type 2 are put, then the applicant goes back and picks type 1, the tax code
        assertTrue(screen.findViewById<View>(R.id.okexkyc_include_prove_back).isShown)
        val next = screen.findViewById<TextView>(R.id.okexkyc_passport_pic_next)
        for (slot in listOf(R.id.okexkyc_include_id_card_front, R.id.okexkyc_include_id_card_back, R.id.okexkyc_include_driver_front,
                R.id.okexkyc_include_driver_back, R.id.okexkyc_include_prove_front, R.id.okexkyc_include_prove_back)) {
            assertFalse(next.isEnabled)
            putPicture(slot)
        }
        assertTrue(KycTestSupport.await { next.isEnabled })
        click(R.id.okexkyc_passport_pic_last)
        click(R.id.okexkyc_address_last)
        assertEquals(0, pager.currentItem)
        pickDocumentType(0, R.string.kyc_tax_code)
        type(R.id.okexkyc_info_tax_code, "0312345678")
        assertTrue(screen.findViewById<TextView>(R.id.okexkyc_info_next).isEnabled)
        click(R.id.okexkyc_info_next)
        click(R.id.okexkyc_address_next)
        assertEquals(2, pager.currentItem)

        // documents: no proof title or slots, and the ID card's and driving licence's four pictures kept are enough
        assertTrue(screen.findViewById<View>(R.id.okexkyc_include_driver_back).isShown)
        assertFalse(screen.findViewById<View>(R.id.okexkyc_prove_pic_title).isShown)
        assertFalse(screen.findViewById<View>(R.id.okexkyc_include_prove_front).isShown)
        assertFalse(screen.findViewById<View>(R.id.okexkyc_include_prove_back).isShown)
        assertTrue(KycTestSupport.await { next.isEnabled })
        next.performClick()
        assertEquals(3, pager.currentItem)

        // level 2 goes out with those four pictures (types 1, 2, 31, 32) and the proof of address (type 5) only
        sendProofOfAddress()
        val levelTwo = AppModules.call(ServiceManager.getService(KycApiService::class.java).getKycInfo()).data!!.personal!!.kycInfo!!.single { it.level == 2 }
        assertEquals(listOf(1, 2, 5, 31, 32), JSON.parseObject(levelTwo.info, IntlKycLevel2Body.IntlKycLevel2From::class.java).images.map { it.imageType }.sorted())
    }
}

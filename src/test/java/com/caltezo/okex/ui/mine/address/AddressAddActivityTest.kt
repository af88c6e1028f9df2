/*
 * Tests the adding of withdrawal addresses from the btc address book. openAdd shows
 * WithdrawAddrSelectFragment in a bare activity, clicks its add row and builds AddressAddActivity
 * from the started intent. It then returns that screen with the page fragment for the requested
 * kind. Each test fills the page through its data binding, checks when OK becomes enabled, presses
 * it and reads the stored list back from the server with listed. The private tap sends real touch
 * events only after asserting the view lies fully inside the window.
 */
package com.caltezo.okex.ui.mine.address

import android.app.Activity
import android.databinding.DataBindingUtil
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.AppModules.call
import com.caltezo.okex.AppSession
import com.caltezo.okex.R
import com.caltezo.okex.databinding.WithdrawAddressBinding2
import com.caltezo.okex.databinding.WithdrawBinding4
import com.caltezo.okex.ui.mine.asset.tap
import com.caltezo.okex.ui.mine.asset.withdraw.WithdrawAddrSelectFragment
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AddressAddActivityTest {
    @get:Rule val app = AppSession()
    private val api get() = ServiceManager.getService(ApiService::class.java)

    /** The btc address book of the given kind (1 chain addresses, 2 inner accounts) and its "add": the add screen on that kind's page. */
    private inline fun <reified F : android.app.Fragment> openAdd(type: Int): Pair<AddressAddActivity, F> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The kind is passed as type and the page index as type - 1, so kind 1 opens page 0 and
        // kind 2 opens page 1, which is checked once the screen opens.
        val book = WithdrawAddrSelectFragment.newInstanceWithType(0, "btc", 0, type, "Bitcoin", type - 1)
        book.show(host.fragmentManager, "book")
        // The add row becomes visible only after the book's asynchronous load, so its visibility
        // is polled.
        assertTrue(NetTestSupport.await { book.view?.findViewById<View>(R.id.rl_add_address)?.visibility == View.VISIBLE })
        book.view!!.findViewById<View>(R.id.rl_add_address).performClick()
        // The add screen is built from the intent the book started, so it receives whatever the
        // book put in that intent.
        val screen = Robolectric.buildActivity(AddressAddActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Pager pages are created later, so the wait ends only when a fragment of the wanted class
        // has its view.
        assertTrue(NetTestSupport.await { screen.fragmentManager.fragments.any { it is F && it.view != null } })
        assertEquals(type - 1, screen.addressViewPage.currentItem)
        return screen to screen.fragmentManager.fragments.filterIsInstance<F>().first()
    }

    /** Taps [view] where it stands, as a finger does; it must stand whole inside the window. */
    private fun tap(screen: Activity, view: View) {
        shadowOf(Looper.getMainLooper()).idle()
        val window = screen.window.decorView
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // The failure message gives the view's size and top against the window height, showing at
        // once whether the view fell below the screen.
        assertTrue("${view.width}x${view.height} at ${at[1]} in ${window.height}", view.isShown && view.height > 0 && at[1] >= 0 && at[1] + view.height <= window.height)
        // Calls the asset package's tap, which sends a down and an up at the view's centre in
        // window coordinates.
        tap(view)
        shadowOf(Looper.getMainLooper()).idle() // the click runs after the finger lifts
    }

    /**
     * Reads the server's addresses for coin id 0 and the given kind and keeps only the address
     * strings.
     */
    private fun listed(type: Int) = call(api.getWithdrawAddress(0, type)).data.addressList!!.map { it.address }

    @Test
    fun aChainAddressAddedFromTheAddressBookIsSavedWithItsLabel() {
        val (screen, page) = openAdd<AddAddressFragment>(1)
        val form = DataBindingUtil.getBinding<WithdrawAddressBinding2>(page.view!!)!!
        form.addressBinding!!.addressInput.setText("bc1-cold")
        form.memoInclude!!.inputEdit.setText("cold")
        page.mEtAuthcode.setText("12345")
        assertFalse(page.mBtnOk.isEnabled) // an SMS code has six digits
        page.mEtAuthcode.setText("123456")
        assertTrue(page.mBtnOk.isEnabled)
        page.mBtnOk.performClick()
        assertTrue(NetTestSupport.await { screen.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(listOf("bc1-cold"), listed(1))
        // The memo typed into the form is stored as the saved entry's title.
        assertEquals("cold", call(api.getWithdrawAddress(0, 1)).data.addressList!![0].title)
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi") // a phone's screen
    fun anInnerAccountIsSavedOnTheNetworkPickedForIt() {
        val (screen, page) = openAdd<AddInnerAddressFragment>(2)
        val form = DataBindingUtil.getBinding<WithdrawBinding4>(page.view!!)!!
        form.googleCodeInclude!!.inputEdit.setText("bob@example.org")
        form.emailInclude!!.inputEdit.setText("bob")
        tap(screen, page.mViewSendAuthcode)
        assertTrue(NetTestSupport.await { page.mViewSendAuthcode.text.endsWith("s") }) // the countdown
        // Advancing the main looper by 60 seconds runs the send-code countdown to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        tap(screen, page.mLlMsgPhoneSwitch) // its end offers the code by voice call
        assertEquals(screen.getString(R.string.sms_voice_verification_code), page.mTvAuthcode.text.toString())
        page.mEtAuthcode.setText("123456")
        assertFalse(page.mBtnOk.isEnabled) // no network yet

        // Clicking the address row's subtitle starts the network picker for a result.
        form.addressInclude!!.subtitleText.performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        val nets = Robolectric.buildActivity(NetAddressSelectActivity::class.java, pick.intent).setup().get()
        assertTrue(NetTestSupport.await { nets.mRecyclerView.childCount == 1 }) // the inner network only, no chain address
        nets.mRecyclerView.getChildAt(0).performClick()
        assertTrue(nets.isFinishing)
        // Robolectric does not return results between screens by itself, so the picker's code and
        // intent are handed to the add screen here.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(nets).resultCode, shadowOf(nets).resultIntent)
        // The chosen network's name appears in the subtitle, and only then is OK enabled.
        assertTrue(NetTestSupport.await { form.addressInclude!!.subtitleText.text.toString() == "inner" })
        assertTrue(page.mBtnOk.isEnabled)
        tap(screen, page.mBtnOk)
        assertTrue(NetTestSupport.await { screen.isFinishing })
        assertEquals(listOf("bob@example.org"), listed(2))
        // The inner account must not also appear among the chain addresses.
        assertTrue(listed(1).isEmpty())
    }
}

/*
 * Exercises the dialog helpers against a Robolectric activity: an OK/cancel dialog with per-button
 * listeners, a confirm dialog with a callback interface, a builder-made alert, and a manager that
 * delays showing and hiding a loading dialog. Callbacks record into the shared events list, which
 * each test checks in order. setUp sets the core application's static app before the activity is
 * built, and tearDown resets the RxJava and RxAndroid scheduler hooks that the loading test
 * replaces, so a replaced scheduler does not carry into later tests.
 */
package com.caltezo.core.widget.dialog

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.caltezo.core.R
import com.caltezo.core.app.CoreApplication
import com.caltezo.core.base.TestScreenActivity
import com.caltezo.core.widget.dialog.alert.AlertDialogBase
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private val events = mutableListOf<String>()
    private lateinit var activity: TestScreenActivity

    @Before
    fun setUp() {
        CoreApplication.mApp = RuntimeEnvironment.getApplication()
        activity = Robolectric.buildActivity(TestScreenActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * Finds views by their displayed text rather than by id and clicks the first one that is
     * shown; first throws if none is shown, which fails the test.
     */
    private fun click(root: View, text: String) {
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        found.first { it.isShown }.performClick()
    }

    @Test
    fun okexDialogButtonsCallBackOrDismiss() {
        val dialog = OkexDialog(activity)
        // Only the positive button gets a listener and the other is passed null; the clicks below
        // show that the positive button keeps the dialog open while the nav button closes it.
        dialog.showDialog("Title", "Message", "No", null, "Yes", View.OnClickListener { events += "yes" })
        dialog.findViewById<TextView>(R.id.tv_dialog_positive)!!.performClick()
        assertEquals(listOf("yes"), events)
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.tv_dialog_nav)!!.performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun confirmDialogReportsBothButtons() {
        val dialog = object : ConfirmDialog(activity) {
            // setupViews is emptied in this anonymous subclass, and the buttons are then found by
            // their "OK" and "Cancel" text.
            override fun setupViews() {}
        }
        dialog.setCallback(object : ConfirmDialog.ConfirmListener {
            override fun onConfirm(dialog: ConfirmDialog) {
                events += "confirm"
            }

            override fun onCancel(dialog: ConfirmDialog) {
                events += "cancel"
            }
        })
        // show2 is called before each click so that ShadowDialog's latest dialog is this one when
        // its decor view is searched.
        dialog.show2()
        click(ShadowDialog.getLatestDialog().window!!.decorView, "OK")
        dialog.show2()
        click(ShadowDialog.getLatestDialog().window!!.decorView, "Cancel")
        assertEquals(listOf("confirm", "cancel"), events)
    }

    @Test
    fun alertDialogButtonCallsBackAndDismisses() {
        val dialog = AlertDialogBase.Builder(activity).setTitle("Title").setMessage("Message")
            .setPositiveButton("Go") { _, which -> events += "go $which" }
            .show()
        click(dialog.window!!.decorView, "Go")
        assertEquals(listOf("go ${DialogInterface.BUTTON_POSITIVE}"), events)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun loadingDialogShowsOnlyAfterTheDelay() {
        val time = TestScheduler()
        // The computation scheduler becomes a test clock, so delays pass only through
        // advanceTimeBy, and main-thread work runs at once on the trampoline.
        RxJavaPlugins.setComputationSchedulerHandler { time }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        val manager = LoadingDialogManager()

        manager.show(activity)
        // Hiding before the delay runs out means no dialog is shown at all, even after a full
        // second.
        manager.hide()
        time.advanceTimeBy(1, TimeUnit.SECONDS)
        assertNull(ShadowDialog.getLatestDialog())

        manager.show(activity)
        // 499 ms and then 1 ms more puts the showing threshold at exactly 500 ms.
        time.advanceTimeBy(499, TimeUnit.MILLISECONDS)
        assertNull(ShadowDialog.getLatestDialog())
        time.advanceTimeBy(1, TimeUnit.MILLISECONDS)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is LoadingDialog && dialog.isShowing)

        // Hiding is delayed too: the dialog stays up until another 500 ms have passed.
        manager.hide()
        assertTrue(dialog.isShowing)
        time.advanceTimeBy(500, TimeUnit.MILLISECONDS)
        assertFalse(dialog.isShowing)
    }
}

/*
 * Drives KycVideoActivity in large-trade mode (startBtv) through recording both clips, using
 * shadowed cameras and a preview surface. openScreen registers back camera 0 and front camera 1,
 * opens the screen from the intent startBtv sends, and fires surfaceCreated by hand, since
 * Robolectric creates no surface by itself. Each clip's file at its KycFileUtils cache path is
 * written by the test, with the bytes the recorder would leave. The second test holds the server's
 * lock so that the statement text arrives only after recording has started.
 */
package com.caltezo.kyc

import android.app.Activity
import android.hardware.Camera
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.kyc.business.level3.KycVideoActivity
import com.caltezo.kyc.business.level3.KycVideoUploadActivity
import com.caltezo.kyc.common.KycFileUtils
import com.caltezo.kyc.common.KycVideoNames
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
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class KycVideoRecordTest {
    @get:Rule val app = AppSession(KycTestSupport::start)

    private fun openScreen(): KycVideoActivity {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        KycVideoActivity.startBtv(host)
        // startBtv starts the screen from a plain host activity, so whatever the intent carries is
        // taken from the host's next started activity.
        val screen = Robolectric.buildActivity(KycVideoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // the device creates the preview surface
        val surface = (screen.findViewById<ViewGroup>(R.id.kyc_camera_preview)).getChildAt(0) as SurfaceView
        // Calling every surface callback stands in for the device creating the preview surface.
        shadowOf(surface).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(surface.holder) }
        return screen
    }

    @Test
    fun bothLargeTradeClipsAreRecordedThenTheUploadOpens() {
        val screen = openScreen()
        // These are the two files the screen looks for before it moves on; the loop fills them in
        // order.
        val clips = listOf(KycVideoNames.bigTradingOneVideo(), KycVideoNames.bigTradingTwoVideo()).map { File(KycFileUtils.getCachePath(it)) }

        for (clip in clips) {
            // Each clip opens with the guide dialog; its button is pressed before the test waits
            // for start to become enabled.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.kyc_video_guide_btn).performClick()
            val start = screen.findViewById<TextView>(R.id.kyc_video_recorder_start)
            assertTrue(KycTestSupport.await { start.isEnabled })
            start.performClick()
            // Once recording starts, the same button is labelled complete.
            assertEquals(screen.getString(R.string.kyc_video_complete), start.text.toString())
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(start.isEnabled) // a clip of two seconds or less cannot be completed
            // Moving the clock 3 seconds takes the clip past the two-second floor: disabled at 0
            // s, enabled at 3 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertTrue(start.isEnabled)
            // The file is written before complete is tapped, so it already exists when the screen
            // checks for it.
            clip.writeBytes(ByteArray(1024)) // what the recorder wrote
            start.performClick()
            // Next moves on to the second clip; after the second clip it opens the upload screen
            // and finishes this one.
            screen.findViewById<View>(R.id.kyc_video_recorder_next).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(KycVideoUploadActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theStatementComingDuringTheSecondClipLeavesCompleteDisabled() {
        // With the first clip's file already present, next goes straight to the second clip.
        File(KycFileUtils.getCachePath(KycVideoNames.bigTradingOneVideo())).writeBytes(ByteArray(1024)) // the first clip is recorded
        val screen = openScreen()
        synchronized(app.server) { // the server answers nothing while held: the statement comes late
            screen.findViewById<View>(R.id.kyc_video_recorder_next).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.kyc_video_guide_btn).performClick()
            screen.findViewById<View>(R.id.kyc_video_recorder_start).performClick()
        }
        val statement = screen.findViewById<TextView>(R.id.kyc_video_recorder_disclaimer)
        // The lock is released by now, so the statement text arrives late, after start was tapped.
        assertTrue(KycTestSupport.await { statement.text.startsWith("Read the statement") })
        // Because the statement came during recording, start (the complete button) stays disabled.
        assertFalse(screen.findViewById<View>(R.id.kyc_video_recorder_start).isEnabled)
    }
}

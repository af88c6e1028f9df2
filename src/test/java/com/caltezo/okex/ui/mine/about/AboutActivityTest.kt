package com.caltezo.okex.ui.mine.about

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.caltezo.core.util.SPUtils
import com.caltezo.okex.AppModules
import com.caltezo.okex.util.PushHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    @Test
    fun fiveTapsOnTheCopyrightMakeADevDeviceAndALongPressCopiesThePushId() {
        AppModules.start()
        PushHelper.deviceToken = "token-1"
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertTrue(about.mVersionCode.text.contains("1.0.3"))
        // Four clicks leave the row hidden, so the fifth click is the one that reveals it.
        repeat(4) { about.mCopyright.performClick() }
        assertEquals(View.GONE, about.mDevDevice.visibility)
        about.mCopyright.performClick()
        assertEquals(View.VISIBLE, about.mDevDevice.visibility)
        assertTrue(SPUtils.getBoolean("requests_dev_device", false))

        about.mIcon.performLongClick()
        assertEquals(View.VISIBLE, about.ll_push.visibility)
        val clipboard = about.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("token-1", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}

package com.caltezo.otc

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.caltezo.core.net.NetTestSupport
import com.caltezo.im.manager.IMAccountManager
import com.caltezo.otc.chat.ui.IMChatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OrderChatTest {

    @Test
    fun aTextIsSentAndRepliedToThenAPhotoIsSent() {
        val server = OtcStand.start()
        try {
            IMAccountManager.login()
            assertTrue(NetTestSupport.await { IMAccountManager.selfUserInfo != null })
            val controller = Robolectric.buildActivity(IMChatActivity::class.java)
            controller.get().imUserId = IMAccountManager.currentImId // a chat with oneself: the stand-in hands each message back as the reply
            val chat = controller.setup().get()
            val input = chat.findViewById<EditText>(R.id.et_input)
            input.setText("Paid, please release")
            chat.findViewById<View>(R.id.btn_send).performClick()
            val list = chat.findViewById<RecyclerView>(R.id.rv_messages)
            assertTrue(NetTestSupport.await { list.adapter!!.itemCount == 2 })
            val shown = ArrayList<View>()
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            list.findViewsWithText(shown, "Paid, please release", View.FIND_VIEWS_WITH_TEXT)
            assertEquals(2, shown.size) // the sent row and the reply
            shadowOf(chat.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            chat.findViewById<View>(R.id.iv_photo).performClick()
            val photo = File(chat.cacheDir, "receipt.jpg")
            photo.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            assertTrue(NetTestSupport.await { list.adapter!!.itemCount == 4 }) // the photo sent, and handed back
        } finally {
            OtcStand.stop(server)
        }
    }
}

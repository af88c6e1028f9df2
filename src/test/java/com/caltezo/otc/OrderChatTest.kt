package com.caltezo.otc

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.net.NetTestSupport
import com.caltezo.im.manager.IMAccountManager
import com.caltezo.okex.AppSession
import com.caltezo.otc.chat.manager.IMMessageManager
import com.caltezo.otc.chat.ui.IMChatActivity
import com.caltezo.otc.chat.ui.IMConversationListActivity
import com.hyphenate.chat.EMClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OrderChatTest {
    @get:Rule val app = AppSession(OtcStand::start)

    @Test
    fun aTextIsSentAndRepliedToThenAPhotoIsSent() {
        IMAccountManager.login()
        assertTrue(NetTestSupport.await { IMAccountManager.selfUserInfo != null })
        val controller = Robolectric.buildActivity(IMChatActivity::class.java)
        controller.get().imUserId = IMAccountManager.currentImId // a chat with oneself: the stand-in hands each message back as the reply
        val chat = controller.setup().get()
        val list = chat.findViewById<RecyclerView>(R.id.rv_messages)
        assertTrue(NetTestSupport.await { list.adapter != null }) // the list shows once the chat profile has come
        val input = chat.findViewById<EditText>(R.id.et_input)
        input.setText("Paid, please release")
        chat.findViewById<View>(R.id.btn_send).performClick()
        assertTrue(NetTestSupport.await { list.adapter!!.itemCount == 2 })
        val shown = ArrayList<View>()
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewsWithText(shown, "Paid, please release", View.FIND_VIEWS_WITH_TEXT)
        assertEquals(2, shown.size) // the sent row and the reply
        shadowOf(chat.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        chat.findViewById<View>(R.id.iv_photo).performClick()
        val photo = File(chat.externalCacheDir, "receipt.jpg")
        photo.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertTrue(NetTestSupport.await { list.adapter!!.itemCount == 4 }) // the photo sent, and handed back
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val sent = (list.findViewHolderForAdapterPosition(2)!!.itemView as ViewGroup).getChildAt(0) as ImageView // the sent photo's row: picture, time, retry, progress
        assertTrue(NetTestSupport.await { (sent.drawable as? BitmapDrawable)?.bitmap?.height == sent.layoutParams.height }) // fit to the picture view's fixed height
    }

    /** Switches the app's account; the chat logs in again as its user. Answers the chat id. */
    private fun chatAs(login: () -> Unit): String {
        val before = EMClient.getInstance().currentUser
        login()
        assertTrue(NetTestSupport.await { EMClient.getInstance().currentUser.let { it != null && it != before } && IMAccountManager.selfUserInfo != null })
        return EMClient.getInstance().currentUser
    }

    @Test
    fun messagesFromAnotherUserShowInTheConversationListWhichOpensTheirChat() {
        IMAccountManager.login()
        // the first account's chat login is over before the switches (else it races with ann's)
        assertTrue(NetTestSupport.await { EMClient.getInstance().currentUser != null && IMAccountManager.selfUserInfo != null })
        var asAnn: () -> Unit = {}
        val ann = chatAs { asAnn = OtcStand.signUp("ann@example.org") }
        val bob = chatAs { OtcStand.signUp("bob@example.org") }
        IMMessageManager.sendTextMessage(ann, "Sent the money")
        IMMessageManager.sendTextMessage(ann, "Paid, please release")
        chatAs(asAnn)
        val screen = Robolectric.buildActivity(IMConversationListActivity::class.java).setup().get()
        val list = screen.binding.recyclerView
        OtcStand.layOutScreen(screen)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.getChildAt(0)
        // the list stands below the app bar, each row's texts in their places: the last message under the name, the badge by the initial
        assertTrue(OtcStand.top(list) >= OtcStand.top(screen.binding.appBar) + screen.binding.appBar.height)
        val name = row.findViewById<View>(R.id.tv_name)
        assertTrue(OtcStand.top(row.findViewById(R.id.tv_last_message)) >= OtcStand.top(name) + name.height)
        assertTrue(row.findViewById<View>(R.id.rp_msg_count).width < row.width / 2)
        assertEquals("Paid, please release", row.findViewById<TextView>(R.id.tv_last_message).text.toString())
        assertEquals("2", row.findViewById<TextView>(R.id.rp_msg_count).text.toString())
        row.performClick()
        val chat = shadowOf(screen).nextStartedActivity
        assertEquals(IMChatActivity::class.java.name, chat.component!!.className)
        assertEquals(bob, chat.getStringExtra("im_user_id"))
    }
}

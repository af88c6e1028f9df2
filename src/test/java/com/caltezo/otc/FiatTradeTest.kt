/*
 * Drives the OTC fiat screens from start to finish under Robolectric, against the services reached
 * through ServiceManager, with an AppSession rule built on OtcStand::start. Helpers sign accounts
 * up, place sell adverts and take an order, and orderTaken answers functions that log the seller
 * or the buyer back in, so each test can act as either side in turn. Screens come from Robolectric
 * controllers, are measured and laid out by hand, and are polled with NetTestSupport.await until
 * their network results show. Each effect of a tap is then confirmed by reading the order or
 * advert back through C2CApiService. Tests that change the shared trade filter put it back before
 * they end.
 */
package com.caltezo.otc

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.widget.EditText
import android.widget.ImageView
import android.support.v4.view.ViewPager
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.im.bean.HuanXinUser
import com.caltezo.im.manager.IMAccountManager
import com.caltezo.im.net.IMApiService
import com.caltezo.biz.net.ApiService
import com.caltezo.okex.AppModules
import com.caltezo.okex.AppSession
import com.caltezo.otc.b2c.bean.AddReceiptAccountReq
import com.caltezo.otc.b2c.customer.order.detail.dialog.OtcImageDialogFragment
import com.caltezo.otc.b2c.customer.order.OtcOrderActivity
import com.caltezo.otc.b2c.customer.order.proof.OtcOrderProofActivity
import com.caltezo.otc.c2c.bean.PrivateNumberReq
import com.caltezo.otc.c2c.order.C2COrderProofUploadActivity
import com.caltezo.otc.c2c.trade.C2CTradeFragment
import com.caltezo.otc.c2c.ui.trade.view.TradeFilter
import com.caltezo.otc.c2c.ui.order.contact.OtcContactOthersFragment
import com.caltezo.otc.c2c.ui.order.detail.dialog.C2CPaySelectDialogFragment
import com.caltezo.otc.c2c.ui.order.contact.OtcEditPhoneFragment
import com.caltezo.otc.c2c.bean.C2CPlaceOrderReq
import com.caltezo.otc.c2c.ui.order.OrderTextHelper
import com.caltezo.otc.chat.manager.IMMessageManager
import com.caltezo.otc.chat.ui.IMChatActivity
import com.caltezo.otc.chat.ui.IMConversationListActivity
import com.hyphenate.chat.EMClient
import org.junit.Rule
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import com.caltezo.core.net.NetTestSupport
import com.caltezo.otc.c2c.bean.C2CMyTradeOrderResp
import com.caltezo.otc.c2c.bean.C2COrdersReq
import com.caltezo.otc.c2c.bean.C2COrdersResp
import com.caltezo.otc.c2c.bean.C2CPublishOrderReq
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.otc.c2c.order.detail.C2COrderDetailActivity
import com.caltezo.otc.c2c.trade.publish.C2CPlaceOrderActivity
import com.caltezo.otc.c2c.ui.order.detail.view.C2COrderDetailStepView
import com.caltezo.otc.common.wiget.C2CInputView
import com.caltezo.okex.ui.MainActivity
import com.caltezo.okex.ui.mine.security.BindPhoneActivity
import com.caltezo.core.widget.o.OEdit
import org.robolectric.android.controller.ActivityController
import com.caltezo.requests.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FiatTradeTest {
    /**
     * The session rule is given OtcStand::start as its start-up step, used for each test in this
     * class.
     */
    @get:Rule val app = AppSession(OtcStand::start)

    /**
     * Runs the request through AppModules.call and answers only the response's data, so the
     * helpers work with the plain payload.
     */
    private fun <T> call(request: io.reactivex.Flowable<com.caltezo.core.net.http.BaseResp<T>>): T = AppModules.call(request).data

    /** The current account's advert selling 100 usdt at 7 cny, 10 to 700 cny an order. */
    private fun placeSellAdvert(api: C2CApiService) = call(api.sendPlaceOrder(C2CPublishOrderReq().apply {
        // 100 usdt at 7 cny is 700 cny in all, so the per-order maximum equals the whole advert
        // and 10 cny is the smallest order.
        side = "sell"; baseCurrency = "usdt"; quoteCurrency = "cny"; price = 7.0; baseAmount = 100.0
        quoteMinAmountPerOrder = 10.0; quoteMaxAmountPerOrder = 700.0
    }))

    /** The current account's advert selling 0.1 btc at 60,000 cny (the fiat tab's first coin), 100 to [max] cny an order. */
    private fun placeBtcSellAdvert(api: C2CApiService, max: Double = 6000.0) = call(api.sendPlaceOrder(C2CPublishOrderReq().apply {
        // 0.1 btc at 60,000 cny is 6,000 cny in all, which is the default maximum; the filter test
        // passes 3,000 for one of its adverts.
        side = "sell"; baseCurrency = "btc"; quoteCurrency = "cny"; price = 60000.0; baseAmount = 0.1
        quoteMinAmountPerOrder = 100.0; quoteMaxAmountPerOrder = max
    }))

    /** The fiat tab's first list (the sell adverts one buys from) once it holds [rows] rows, laid out. */
    private fun fiatBuyList(rows: Int, screen: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java)): Pair<MainActivity, RecyclerView> {
        // Taking the controller as a parameter lets a caller later pause, stop and restart the
        // same screen.
        val main = screen.setup().get()
        main.btmNavi.selectedItemId = com.caltezo.okex.R.id.menu_item_fiat
        val buyList = main.findViewById<RecyclerView>(R.id.rv_buy_sell)
        // The await result is asserted, so a list that never reaches the expected row count fails
        // the test.
        assertTrue(NetTestSupport.await { buyList.adapter?.itemCount == rows })
        // RecyclerView creates its rows only on layout, so the list is measured and laid out at
        // 1000 by 2000 before getChildAt is used.
        buyList.measure(0, 0); buyList.layout(0, 0, 1000, 2000)
        return Pair(main, buyList)
    }

    @Test
    fun anAdvertTakenOnThePlaceOrderScreenBecomesANewOrderWhoseDetailAwaitsPayment() {
        val api = ServiceManager.getService(C2CApiService::class.java)
        // The advert belongs to whichever account the session starts logged in as; signUp then
        // makes a new account the current one, and it becomes the buyer.
        placeSellAdvert(api)
        // Reading the account's trading orders back supplies the advert's publicId for the
        // place-order screen.
        val advert = call<C2CMyTradeOrderResp>(api.queryMyTradingOrder())[0]
        OtcStand.signUp("bob@example.org")
        // a buyer with a trade password is asked none, and the order is made
        AppModules.call(ServiceManager.getService(ApiService::class.java).addTradePwd("tr4de", "tr4de", "tr4de", "", ""))

        val controller = Robolectric.buildActivity(C2CPlaceOrderActivity::class.java)
        // The advert id is set on the instance before setup, so it is in place when the screen's
        // lifecycle starts.
        controller.get().orderId = advert.publicId
        val activity = controller.setup().get()
        // A non-empty price field shows that the advert's details have loaded.
        assertTrue(NetTestSupport.await { activity.findViewById<C2CInputView>(R.id.c2c_trade_order_price).getContent()!!.isNotEmpty() })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_trade_pwd).visibility)
        val numEdit = activity.findViewById<C2CInputView>(R.id.c2c_trade_order_num).getEditText()!!
        // Focus is awaited because the quantity field is not necessarily ready to take it right
        // after setup.
        assertTrue(NetTestSupport.await { numEdit.requestFocus() })
        // Entering 10 here is what gives the order a baseAmount of 10, checked below.
        numEdit.setText("10")
        activity.findViewById<android.view.View>(R.id.c2c_trade_order_confirm).performClick()
        var orders = listOf<com.caltezo.otc.c2c.bean.C2COrder>()
        // The order request runs after the click without blocking, so the new-order list is
        // queried up to 20 times, stopping at the first non-empty answer.
        for (i in 0 until 20) {
            orders = call<C2COrdersResp>(api.orders(C2COrdersReq().apply { status = "new" })).items
            if (orders.isNotEmpty()) break
        }
        assertEquals(1, orders.size)
        assertEquals("buy", orders[0].side)
        // The double amount is compared within 1e-9.
        assertEquals(10.0, orders[0].baseAmount, 1e-9)

        // the order's detail shows the buyer's first step (pay) as the current one
        val detail = Robolectric.buildActivity(C2COrderDetailActivity::class.java)
        detail.get().orderId = orders[0].publicOrderId.toString()
        val page = detail.setup().get()
        val steps = page.findViewById<C2COrderDetailStepView>(R.id.ods_step)
        // Each step's selected state is read from its select icon, in step order.
        fun selected() = steps.views.map { it.itemView!!.iv_select!!.isSelected }
        // The await result is not asserted here; the assertEquals on the next line gives the
        // failure its message.
        NetTestSupport.await { steps.views.size == 3 && selected() == listOf(true, false, false) }
        assertEquals(listOf(true, false, false), selected())
    }

    /** A seller with a bank card and a sell advert of 100 USDT at 7 CNY; the buyer takes 10 of it. Answers the order's id, the seller's and the buyer's login. */
    private fun orderTaken(api: C2CApiService): Triple<String, () -> Unit, () -> Unit> {
        // The seller signs up first and adds a bank account, so the order taken below has an
        // account to pay to.
        val seller = OtcStand.signUp("ann@example.org")
        call(api.addReceiptAccount(AddReceiptAccountReq().apply {
            bankCode = "icbc"; bankName = "Demo Bank"; bankBranchName = "Main Street"; accountNo = "6222020200112233"; accountName = "Ann Lee"; smsCode = "123456"
        }))
        placeSellAdvert(api)
        val advert = call<C2CMyTradeOrderResp>(api.queryMyTradingOrder())[0]
        val buyer = OtcStand.signUp("bob@example.org")
        // The order is taken directly through the API: 10 usdt at 7 cny is 70 cny, inside the 10
        // to 700 limit.
        call(api.sendTradingOrder(C2CPlaceOrderReq().apply { publicTradingOrderId = advert.publicId; baseAmount = 10.0 }))
        // The query runs as the buyer, the last account signed up, and takes the first new order;
        // the caller is left logged in as the buyer.
        return Triple(call<C2COrdersResp>(api.orders(C2COrdersReq().apply { status = "new" })).items[0].publicOrderId.toString(), seller, buyer)
    }

    /** Opens the order's detail screen once its action button (by default the pay/confirm one) has loaded. */
    private fun detail(orderId: String, action: Int = R.id.ll_submit): C2COrderDetailActivity {
        val controller = Robolectric.buildActivity(C2COrderDetailActivity::class.java)
        controller.get().orderId = orderId
        val page = controller.setup().get()
        // A missing view makes let answer null, which is not true, so the wait continues until the
        // button exists, is enabled and is visible.
        assertTrue(NetTestSupport.await { page.findViewById<View>(action)?.let { it.isEnabled && it.visibility == View.VISIBLE } == true })
        return page
    }

    /** Waits until the chat has logged in again as the app's account, and answers that account's chat user. */
    private fun chatUser(): String {
        // The app's chat account name comes from the server; the wait then holds until both the
        // chat client and IMAccountManager report that account.
        val user = call<HuanXinUser>(ServiceManager.getService(IMApiService::class.java).getIMUserInfo()).userName
        assertTrue(NetTestSupport.await { EMClient.getInstance().currentUser == user && IMAccountManager.selfUserInfo?.publicUserId == user })
        return user
    }

    /** Taps the action button and confirms the dialog it opens; the screen closes once the server took it. */
    private fun act(page: C2COrderDetailActivity, button: Int, confirm: Int) {
        page.findViewById<View>(button).performClick()
        // The latest dialog is the one the tap just opened; its confirm button sends the request.
        ShadowDialog.getLatestDialog().findViewById<View>(confirm).performClick()
        assertTrue(NetTestSupport.await { page.isFinishing })
    }

    private fun order(api: C2CApiService, orderId: String) =
        call<C2COrdersResp>(api.orders(C2COrdersReq().apply { status = "new,completed,cancelled" })).items.first { it.publicOrderId.toString() == orderId }

    @Test
    fun theBuyerMarksTheOrderPaidToTheSellersCardAndTheSellerReleasesIt() {
        val api = ServiceManager.getService(C2CApiService::class.java)
        val (orderId, asSeller) = orderTaken(api)
        // Still logged in as the buyer, the submit button marks the order paid.
        act(detail(orderId), R.id.ll_submit, R.id.confirm)
        assertEquals("paid", order(api, orderId).paymentStatus)
        // As the seller, the same button and confirm release the coins and complete the order.
        asSeller()
        act(detail(orderId), R.id.ll_submit, R.id.confirm)
        assertEquals("completed", order(api, orderId).orderStatus)
    }

    @Test
    fun theBuyerWhoSwitchesToTheSellersSecondCardCopiesThatCardsBankAndBranch() {
        val api = ServiceManager.getService(C2CApiService::class.java)
        // The seller's second card is added after the order already exists, and the buyer then
        // reopens the detail to pick it.
        val (orderId, asSeller, asBuyer) = orderTaken(api)
        asSeller()
        call(api.addReceiptAccount(AddReceiptAccountReq().apply {
            bankCode = "boc"; bankName = "Other Bank"; bankBranchName = "Side Street"; accountNo = "6217000011112222"; accountName = "Ann Lee"; smsCode = "123456"
        }))
        asBuyer()
        val page = detail(orderId)
        page.findViewById<View>(R.id.tv_select).performClick()
        // Idling the main looper runs the pending fragment transaction, so the payment dialog's
        // view exists.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val cards = page.fragmentManager.findFragmentByTag(C2CPaySelectDialogFragment::class.java.name).view!!.findViewById<RecyclerView>(R.id.rv_pay)
        cards.measure(0, 0); cards.layout(0, 0, 1000, 2000)
        // Row 1 is the second card, the one just added.
        cards.getChildAt(1).performClick()
        val clipboard = page.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        // Each info row copies its text to the clipboard on tap: tv_info gives the bank name and
        // tv_info_two the branch.
        page.findViewById<View>(R.id.tv_info).performClick()
        assertEquals("Other Bank", clipboard.primaryClip!!.getItemAt(0).text.toString())
        page.findViewById<View>(R.id.tv_info_two).performClick()
        assertEquals("Side Street", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun aSellerWhoTypesAWrongTradePasswordIsRefusedAndTheCoinsStayHeld() {
        val api = ServiceManager.getService(C2CApiService::class.java)
        val (orderId, asSeller) = orderTaken(api)
        act(detail(orderId), R.id.ll_submit, R.id.confirm)
        asSeller()
        // Adding a trade password makes the release dialog ask for it.
        AppModules.call(ServiceManager.getService(ApiService::class.java).addTradePwd("tr4de", "tr4de", "tr4de", "", ""))
        detail(orderId).findViewById<View>(R.id.ll_submit).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // This text does not match the trade password set above.
        dialog.findViewById<EditText>(R.id.et_trade_pwd).setText("wrong9")
        dialog.findViewById<View>(R.id.confirm).performClick()
        val error = dialog.findViewById<TextView>(R.id.tv_error_msg)
        assertTrue(NetTestSupport.await { error.visibility == View.VISIBLE })
        assertEquals("wrong trade password", error.text.toString())
        // The order is still new after the refused release.
        assertEquals("new", order(api, orderId).orderStatus)
    }

    @Test
    fun aPaidOrderDisputedByTheSellerIsHeldInArgument() {
        val api = ServiceManager.getService(C2CApiService::class.java)
        val (orderId, asSeller) = orderTaken(api)
        act(detail(orderId), R.id.ll_submit, R.id.confirm)
        asSeller()
        // Waits for the dispute button instead of the default submit button, since that is the
        // seller's action being checked.
        val page = detail(orderId, R.id.ll_argue)
        // Real sizes from layout are what make the height and isShown checks below meaningful.
        OtcStand.layOutScreen(page)
        val argue = page.findViewById<ViewGroup>(R.id.ll_argue) // the contact button has a size and a word; the release time waits for completion
        assertTrue(argue.height > 0 && (argue.getChildAt(0) as TextView).text.isNotEmpty() && !page.findViewById<View>(R.id.tv_coin_time_label).isShown)
        act(page, R.id.ll_argue, R.id.tv_dialog_positive)
        // The status is compared as the text OrderTextHelper derives from the order, since arguing
        // is shown as such a text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.otc_order_status_arguing), OrderTextHelper.getStatusText(order(api, orderId)))
    }

    @Test
    fun theBuyerCancelsAnUnpaidOrderThroughTheLinkUnderThePayButton() {
        val api = ServiceManager.getService(C2CApiService::class.java)
        val orderId = orderTaken(api).first
        val page = detail(orderId)
        val link = page.findViewById<TextView>(R.id.tv_cancel_order)
        (link.text as Spanned).getSpans(0, link.text.length, ClickableSpan::class.java)[0].onClick(link)
        val label = page.getString(R.string.c2c_dialog_cancel_order)
        val buttons = ArrayList<View>()
        // findViewsWithText matches text that contains the label, ignoring case, so the next line
        // keeps the clickable view whose text equals it exactly.
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(buttons, label, View.FIND_VIEWS_WITH_TEXT)
        buttons.first { it.isClickable && (it as TextView).text.toString() == label }.performClick()
        assertTrue(NetTestSupport.await { page.isFinishing })
        assertEquals("cancelled", order(api, orderId).orderStatus)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decode for real: a file that is no picture loads none
    fun aBuyerWhosePaymentTheSellerDisputesUploadsAPhotoAsProofAndViewsIt() {
        val api = ServiceManager.getService(C2CApiService::class.java)
        val (orderId, asSeller, asBuyer) = orderTaken(api)
        act(detail(orderId), R.id.ll_submit, R.id.confirm)
        asSeller()
        // After the buyer has paid, the seller disputes, which puts the upload button on the
        // buyer's detail.
        act(detail(orderId), R.id.ll_argue, R.id.tv_dialog_positive)
        asBuyer()
        val page = detail(orderId, R.id.tv_upload)
        page.findViewById<View>(R.id.tv_upload).performClick()
        // The upload screen is built from the intent that the detail started for a result.
        val upload = Robolectric.buildActivity(C2COrderProofUploadActivity::class.java, shadowOf(page).nextStartedActivityForResult.intent).setup().get()
        val grid = upload.findViewById<RecyclerView>(R.id.recyclerView)
        grid.measure(0, 0); grid.layout(0, 0, 900, 900)
        // Cell 0 is the add cell; the picker it starts is answered a few lines below.
        grid.getChildAt(0).findViewById<View>(R.id.iv_img).performClick() // the "add" cell opens the picker
        val photo = File(upload.cacheDir, "transfer.jpg")
        // A real 64 by 48 JPEG is written because native graphics decode the file, and a file that
        // is not a picture would load nothing.
        photo.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Answers the pending picker request with the photo's file Uri, as a gallery would.
        shadowOf(upload).receiveResult(shadowOf(upload).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        upload.findViewById<View>(R.id.tv_submit).performClick()
        assertTrue(NetTestSupport.await { upload.isFinishing })
        val proofs = order(api, orderId).paymentProofFileUrls
        // Exactly one proof URL is kept on the order.
        assertEquals(1, proofs.size)

        val paid = detail(orderId, R.id.tv_view)
        paid.findViewById<View>(R.id.tv_view).performClick()
        val viewer = Robolectric.buildActivity(OtcOrderProofActivity::class.java, shadowOf(paid).nextStartedActivity).setup().get()
        val shown = viewer.findViewById<RecyclerView>(R.id.recyclerView)
        shown.measure(0, 0); shown.layout(0, 0, 900, 900)
        // Tapping the first proof opens the image pager as a dialog fragment, which idling the
        // main looper then commits.
        shown.getChildAt(0).findViewById<View>(R.id.iv_img).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val pager = (viewer.fragmentManager.findFragmentByTag(OtcImageDialogFragment::class.java.name) as OtcImageDialogFragment).view!!
        // The counter shows position and total, so one picture gives "1 / 1".
        assertEquals("1 / 1", pager.findViewById<TextView>(R.id.tv_info).text.toString())
        val picture = pager.findViewById<ViewPager>(R.id.viewPager).getChildAt(0) as ImageView
        assertTrue(NetTestSupport.await { picture.drawable != null }) // the uploaded photo, loaded back
    }

    @Test
    fun theBuyersMessageFromTheOrdersChatShowsInTheSellersConversationList() {
        val (orderId, asSeller) = orderTaken(ServiceManager.getService(C2CApiService::class.java))
        // orderTaken leaves the buyer as the app's account, so this chat login is the buyer's.
        IMAccountManager.login()
        // the chat logs in again as the buyer, the app's account now: the chat session of the account before does not count
        val buyer = chatUser()
        val page = detail(orderId)
        page.findViewById<View>(R.id.tv_chat_online).performClick()
        val chat = Robolectric.buildActivity(IMChatActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val messages = chat.findViewById<RecyclerView>(R.id.rv_messages)
        assertTrue(NetTestSupport.await { messages.adapter != null }) // the list shows once the seller's chat profile has come
        chat.findViewById<EditText>(R.id.et_input).setText("Paid, please release")
        chat.findViewById<View>(R.id.btn_send).performClick()
        // The sent message must appear in the chat list, as its only row.
        assertTrue(NetTestSupport.await { messages.adapter!!.itemCount == 1 })
        asSeller()
        // After the switch to the seller, the wait holds until the chat client's user exists and
        // differs from the buyer and the seller's chat profile has loaded.
        assertTrue(NetTestSupport.await { EMClient.getInstance().currentUser.let { it != null && it != buyer } && IMAccountManager.selfUserInfo != null })
        val list = Robolectric.buildActivity(IMConversationListActivity::class.java).setup().get().binding.recyclerView
        // The seller's conversation list must hold the one conversation with the buyer.
        assertTrue(NetTestSupport.await { list.adapter!!.itemCount == 1 })
    }

    @Test
    fun aPictureTheSellerSentShowsInTheBuyersOrderChat() {
        val (orderId, asSeller, asBuyer) = orderTaken(ServiceManager.getService(C2CApiService::class.java))
        IMAccountManager.login()
        val buyer = chatUser()
        asSeller() // the chat logs in again as the seller, who sends the buyer a picture
        chatUser()
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "receipt.jpg") // written only once the buyer's first load of it has failed
        // The picture is sent from a path with no file yet, so the buyer's first load of it fails.
        IMMessageManager.sendImageMessage(buyer, photo.path, false)
        asBuyer()
        chatUser()
        val page = detail(orderId)
        page.findViewById<View>(R.id.tv_chat_online).performClick()
        val chat = Robolectric.buildActivity(IMChatActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val messages = chat.findViewById<RecyclerView>(R.id.rv_messages)
        assertTrue(NetTestSupport.await { messages.adapter?.itemCount == 1 })
        val retry = messages.getChildAt(0).findViewById<View>(R.id.iv_retry)
        // The retry control shows only after that first load has failed.
        assertTrue(NetTestSupport.await { retry.visibility == View.VISIBLE })
        OtcStand.layOutScreen(chat)
        assertTrue(retry.height > 0) // the failed load shows its retry, with a size to tap
        // The file now exists, so the retry's load can succeed.
        photo.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        retry.performClick()
        OtcStand.layOutScreen(chat)
        val image = (messages.getChildAt(0) as ViewGroup).getChildAt(1) as ImageView // the row: name, picture, time, progress, retry
        // For example, if the picture view's fixed height were 150, the 64 by 48 picture would
        // load as 200 by 150, since 150 * 4 / 3 is 200.
        assertTrue(NetTestSupport.await { (image.drawable as? BitmapDrawable)?.bitmap?.run { height == image.layoutParams.height && width == height * 4 / 3 } == true }) // the 64 x 48 picture, fit to the picture view's fixed height, no longer the placeholder
    }

    @Test
    fun aPhoneEnteredForTheOrdersPrivacyCallIsSentAndKept() {
        val api = ServiceManager.getService(C2CApiService::class.java)
        val orderId = orderTaken(api).first
        val page = detail(orderId)
        page.findViewById<View>(R.id.tv_tel_contact).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val contact = page.fragmentManager.findFragmentByTag(OtcContactOthersFragment::class.java.name) as OtcContactOthersFragment
        contact.view!!.findViewById<View>(R.id.ll_change_phone).performClick()
        // Idling again commits the edit-phone fragment inside the contact fragment's child
        // fragment manager.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val edit = contact.childFragmentManager.findFragmentByTag(OtcEditPhoneFragment::class.java.name).view!!
        edit.findViewById<EditText>(R.id.et_phone).setText("13800138000")
        edit.findViewById<View>(R.id.btn_contact_save).performClick()
        val myPhone = contact.view!!.findViewById<TextView>(R.id.tv_my_phone)
        // The saved number is shown masked, keeping the first three and last four digits:
        // 13800138000 shows as 138****8000.
        assertTrue(NetTestSupport.await { myPhone.text.toString() == page.getString(R.string.order_my_phone, "138****8000") })
        // Reading the private number back from the server confirms that the entered phone was
        // stored as the order's own phone.
        assertEquals("13800138000", call(api.getPrivateNumber(orderId, PrivateNumberReq())).ownPhone) // kept for the order
    }

    /** The bind screen covers the fiat tab (stopping it) while the phone is bound; back on the tab the advert asks for the next step, a bank card. */
    @Test
    fun theFiatTabListsAnotherUsersSellAdvertWhichAsksANewUserToBindAPhoneFirstThenABankCard() {
        val api = ServiceManager.getService(C2CApiService::class.java)
        OtcStand.signUp("ann@example.org")
        placeBtcSellAdvert(api)
        OtcStand.signUp("bob@example.org")
        val screen = Robolectric.buildActivity(MainActivity::class.java)
        val (main, buyList) = fiatBuyList(1, screen)
        // 60,000 is shown with grouping and two decimals.
        assertEquals("60,000.00", buyList.getChildAt(0).findViewById<TextView>(R.id.tv_price).text.toString())
        buyList.getChildAt(0).performClick()
        // Confirming the prompt that the buyer's first tap opens must start the phone-binding
        // screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_positive).performClick()
        val bindIntent = shadowOf(main).nextStartedActivity
        assertEquals(BindPhoneActivity::class.java.name, bindIntent.component!!.className)

        // The main screen is paused and stopped, as it would be while another activity covers it.
        screen.pause().stop()
        val bind = Robolectric.buildActivity(BindPhoneActivity::class.java, bindIntent).setup().get()
        // The email-code row becomes visible once the binding screen has loaded what it needs.
        assertTrue(NetTestSupport.await { bind.findViewById<View>(R.id.lyt_email_code).visibility == View.VISIBLE })
        bind.findViewById<EditText>(R.id.edit_authcode).setText("123456")
        bind.findViewById<EditText>(R.id.edit_email_code).setText("654321")
        bind.findViewById<OEdit>(R.id.edit_phone).setText("13800138000")
        bind.findViewById<View>(R.id.btn_ok).performClick()
        assertTrue(NetTestSupport.await { bind.isFinishing })
        // Restart and resume bring the tab back, which fetches the user and the list again.
        screen.restart().resume()
        // the tab's user is fetched again as it shows, and its list again
        assertTrue(NetTestSupport.await { UserInfoManager.getUserInfo().boundPhoneNumber && buyList.adapter?.itemCount == 1 })
        // The list is laid out again because the reload replaced its rows.
        buyList.measure(0, 0); buyList.layout(0, 0, 1000, 2000)
        buyList.getChildAt(0).performClick()
        assertEquals(main.getString(R.string.bind_bank_auth_dialog), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_msg).text.toString())
    }

    @Test
    fun anAdvertOfASellerWithABankCardShowsTheBankIconInTheFiatTab() {
        val api = ServiceManager.getService(C2CApiService::class.java)
        OtcStand.signUp("ann@example.org")
        call(api.addReceiptAccount(AddReceiptAccountReq().apply {
            bankCode = "icbc"; bankName = "Demo Bank"; accountNo = "6222020200112233"; accountName = "Ann Lee"; smsCode = "123456"
        }))
        placeBtcSellAdvert(api)
        OtcStand.signUp("bob@example.org")
        // One child in the payment row means one payment method icon for the seller's single bank
        // card.
        assertEquals(1, fiatBuyList(1).second.getChildAt(0).findViewById<LinearLayout>(R.id.ll_payment).childCount)
    }

    @Test
    fun theBuyPagesFilterListsOnlyTheAdvertsThatTakeThePickedMethodAndAmountAndCreatorType() {
        val api = ServiceManager.getService(C2CApiService::class.java)
        // Three sellers: two accounts with the ALIPAY code and per-order maximums of 6,000 and
        // 3,000, and one with a bank code at 6,000.
        for ((name, code, max) in listOf(Triple("ann", "ALIPAY", 6000.0), Triple("carl", "icbc", 6000.0), Triple("dan", "ALIPAY", 3000.0))) {
            OtcStand.signUp("$name@example.org")
            call(api.addReceiptAccount(AddReceiptAccountReq().apply { bankCode = code; accountNo = "6222020200112233"; accountName = name; smsCode = "123456" }))
            placeBtcSellAdvert(api, max)
        }
        OtcStand.signUp("bob@example.org")
        val (main, buyList) = fiatBuyList(3)
        // names lays the list out again on each call, because each filter replaces the rows.
        fun names() = buyList.run { measure(0, 0); layout(0, 0, 1000, 2000); (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() } }
        fun pick(filter: Int, row: Int) {
            main.findViewById<View>(filter).performClick()
            // Filter choices open in a popup window, found through the application shadow's latest
            // popup.
            val rows = shadowOf(main.application).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.c2c_rcv_filter)
            rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
            rows.getChildAt(row).performClick()
        }
        try {
            pick(R.id.c2c_filter_payment, 2) // Alipay: Carl's advert takes only a bank card
            assertTrue(NetTestSupport.await { names() == listOf("ann@example.org", "dan@example.org") })
            pick(R.id.c2c_filter_price, 2) // 5,000 or more an order: Dan's takes at most 3,000
            assertTrue(NetTestSupport.await { names() == listOf("ann@example.org") })
            main.findViewById<View>(R.id.c2c_filter_best).performClick() // certified creators only: every user of the stand-in is common
            assertTrue(NetTestSupport.await { buyList.adapter?.itemCount == 0 })
        } finally {
            TradeFilter.reset() // every advert again, the filter that the other tests start from
        }
    }

    @Test
    fun theUsersOwnAdvertIsNotOfferedToThemInTheFiatTab() {
        placeBtcSellAdvert(ServiceManager.getService(C2CApiService::class.java))
        val row = fiatBuyList(1).second.getChildAt(0)
        assertEquals(null, row.findViewById<View>(R.id.tv_price)) // the one row is the "none you can take" header
        row.performClick() // back to listing every advert, the filter that the other tests start from
    }

    @Test
    fun theFiatTabDrawsItsAdvertRowsBelowTheTicker() {
        OtcStand.signUp("ann@example.org")
        placeBtcSellAdvert(ServiceManager.getService(C2CApiService::class.java))
        OtcStand.signUp("bob@example.org")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.btmNavi.selectedItemId = com.caltezo.okex.R.id.menu_item_fiat
        val buyList = main.findViewById<RecyclerView>(R.id.rv_buy_sell)
        assertTrue(NetTestSupport.await { buyList.adapter?.itemCount == 1 })
        OtcStand.layOutScreen(main)
        val row = buyList.getChildAt(0)
        // The row must have a height, start below the ticker, and end within 1920 pixels.
        assertTrue(row.height > 0 && OtcStand.top(row) > OtcStand.top(main.findViewById(R.id.index_ticker)) && OtcStand.top(row) + row.height <= 1920)
    }

    @Test
    fun theOrderDetailDrawsTheOrderBelowItsStepBar() {
        val page = detail(orderTaken(ServiceManager.getService(C2CApiService::class.java)).first)
        OtcStand.layOutScreen(page)
        val info = page.findViewById<View>(R.id.v_info)
        assertTrue(info.height > 0 && OtcStand.top(info) > OtcStand.top(page.findViewById(R.id.ods_step)) && OtcStand.top(info) + info.height <= 1920)
        assertTrue(listOf(R.id.tv_nick_name, R.id.tv_real, R.id.tv_remark).none { info.findViewById<View>(it).isShown }) // no nick name, fee or remark on this order
        val pay = page.findViewById<View>(R.id.tv_type).parent as View // the payment method to pay to, with the tips under it
        val tips = page.findViewById<ViewGroup>(R.id.tip_container)
        assertTrue(!page.findViewById<View>(R.id.iv_qrcode).isShown) // the seller's bank card has no QR code
        assertTrue(OtcStand.top(tips) >= OtcStand.top(pay) + pay.height && OtcStand.top(tips.getChildAt(1)) > OtcStand.top(tips.getChildAt(0)))
        // The chat action's width is compared with a screen width of 1080.
        assertEquals(1080, page.findViewById<View>(R.id.tv_chat_online).width) // the actions below them take the screen's width
        val submit = page.findViewById<ViewGroup>(R.id.ll_submit) // the pay button holds its word
        assertTrue(submit.height > 0 && OtcStand.top(submit) + submit.height <= 1920 && (submit.getChildAt(0) as TextView).text.toString() == page.getString(R.string.otc_order_paid))
    }

    @Test
    fun aTakenOrderIsListedUnderTheBuyersNewOrdersAndOpensItsDetail() {
        val orderId = orderTaken(ServiceManager.getService(C2CApiService::class.java)).first
        val screen = Robolectric.buildActivity(OtcOrderActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_orders) // the first tab: new orders
        assertTrue(NetTestSupport.await { list.adapter?.itemCount == 1 })
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(screen.getString(R.string.otc_order_status_unpaid), list.getChildAt(0).findViewById<TextView>(R.id.tv_status).text.toString())
        list.getChildAt(0).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(C2COrderDetailActivity::class.java.name, next.component!!.className)
        // The detail screen receives the order's public id as the "orderId" string extra.
        assertEquals(orderId, next.getStringExtra("orderId"))
    }

    @Test
    fun theFiatTabsOrderTabListsTheUsersAdvertWhoseCancelTakesItOffTheBook() {
        val api = ServiceManager.getService(C2CApiService::class.java)
        placeSellAdvert(api)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.btmNavi.selectedItemId = com.caltezo.okex.R.id.menu_item_fiat
        (main.adapter.currentPrimaryItem as C2CTradeFragment).tab_c2c_trade.getTabAt(2)!!.customView!!.performClick()
        val mine = main.findViewById<RecyclerView>(R.id.rv_order)
        assertTrue(NetTestSupport.await { mine.adapter?.itemCount == 1 })
        mine.measure(0, 0); mine.layout(0, 0, 1000, 2000)
        mine.getChildAt(0).findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(NetTestSupport.await { mine.adapter?.itemCount == 0 })
        // The server must also list no trading orders for the user any more.
        assertEquals(0, call<C2CMyTradeOrderResp>(api.queryMyTradingOrder()).size)
    }

    @Test
    fun theUsersAdvertsArePausedWhenTheOrderTabsAcceptSwitchIsTurnedOff() {
        placeSellAdvert(ServiceManager.getService(C2CApiService::class.java))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.btmNavi.selectedItemId = com.caltezo.okex.R.id.menu_item_fiat
        (main.adapter.currentPrimaryItem as C2CTradeFragment).tab_c2c_trade.getTabAt(2)!!.customView!!.performClick()
        val switch = main.findViewById<android.widget.CompoundButton>(R.id.sc_switch_all)
        // The accept switch starts checked once the user's adverts have loaded.
        assertTrue(NetTestSupport.await { switch.isChecked })
        OtcStand.layOutScreen(main)
        val page = switch.parent as View // the switch shows on the tab's page, below the adverts
        assertTrue(switch.height > 0 && OtcStand.top(switch) + switch.height <= OtcStand.top(page) + page.height)
        // Turning the switch off asks the server to pause the user's adverts.
        switch.performClick()
        val mine = main.findViewById<RecyclerView>(R.id.rv_order)
        val pausing = main.getString(R.string.otc_pausing)
        // Each poll lays the list out again, because the row's status text changes only after the
        // pause request answers.
        assertTrue(NetTestSupport.await {
            mine.measure(0, 0); mine.layout(0, 0, 1000, 2000)
            mine.childCount == 1 && mine.getChildAt(0).findViewById<TextView>(R.id.tv_order_status).text.toString() == pausing
        })
    }
}

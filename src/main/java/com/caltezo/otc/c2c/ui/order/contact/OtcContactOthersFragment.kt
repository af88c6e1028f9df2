/*
 * A dialog that gets a temporary privacy number for an order, shows the user's masked phone and
 * that number, and counts down until the number expires, then closes itself. onViewCreated wires
 * the views and calls resetViews, which clears the display, stops any running countdown and
 * requests the number. A successful response goes through bindPrivateNumber, which sets the expiry
 * and starts countdownRunnable on the handler. Each "refresh_private_number" event on RxBus,
 * posted by the edit-phone child dialog, runs resetViews again, so the request repeats with
 * whatever numberReq now holds. The bus subscription ends in onDestroyView and pending handler
 * posts are dropped in onDestroy.
 */
package com.caltezo.otc.c2c.ui.order.contact

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.base.BaseDialogFragment
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.PrivateNumberReq
import com.caltezo.otc.c2c.bean.PrivateNumberResp
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.otc.common.util.PhoneDialer
import com.caltezo.otc.common.util.PhoneMasker
import com.caltezo.otc.b2c.customer.order.util.DurationFormatter
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.RxBus
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class OtcContactOthersFragment : BaseDialogFragment() {

    private var tvMyPhone: TextView? = null
    private var tvOtherPhone: TextView? = null
    var tvTime: TextView? = null
    private var llChangePhone: LinearLayout? = null
    private var btnCancel: Button? = null
    private var btnOk: Button? = null
    /**
     * Read from the arguments in onViewCreated; it is the path key of the number request and is
     * handed to the edit-phone dialog.
     */
    var orderId: String = ""
    /**
     * Seconds left on the privacy number; bindPrivateNumber replaces the default, and each
     * countdown tick lowers it by one.
     */
    var expiryTime: Int = 120

    /**
     * 虚拟号码
     */
    var privacyPhone: String = ""

    /**
     * The phone entered in OtcEditPhoneFragment, sent with every request for the number.
     */
    val numberReq = PrivateNumberReq()

    /**
     * Runs the countdown ticks; the same instance is used to post, remove and clear them.
     */
    var handler: Handler? = Handler()

    /**
     * Holds the bus subscription so onDestroyView can end it.
     */
    private var refreshDisposable: Disposable? = null

    /**
     * 倒计时
     */
    private val countdownRunnable: Runnable = object : Runnable {
        // Reposts itself every 1000 ms while time is left. With expiryTime 3 it shows 3, 2 and 1
        // one second apart, and the fourth run finds 0 and takes the timeout branch.
        override fun run() {
            if (expiryTime > 0) {
                // Formats the remaining seconds before they are decremented
                val timeText = DurationFormatter.formatDuration(expiryTime--)
                tvTime?.text = getString(R.string.order_time_left, timeText)
                handler?.postDelayed(this, 1000L)
            } else {
                // The toast is shown first, then the dialog closes; dismissAllowingStateLoss lets
                // the close go through even after the host's state was saved.
                R.string.order_time_out.showToastRes()
                dismissAllowingStateLoss()
            }
        }
    }

    companion object Factory {
        /**
         * The "orderId" key written here is the one onViewCreated reads back, so the dialog is
         * meant to be built through this method.
         */
        fun newInstance(orderId: String): OtcContactOthersFragment {
            val args = Bundle()
            args.putString("orderId", orderId)
            val fragment = OtcContactOthersFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.dialog_otc_contact_others, container) as View
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        tvMyPhone = view?.findView(R.id.tv_my_phone)
        tvOtherPhone = view?.findView(R.id.tv_other_phone)
        tvTime = view?.findView(R.id.tv_time)
        btnCancel = view?.findView(R.id.btn_contact_cancel)
        btnOk = view?.findView(R.id.btn_contact_ok)
        llChangePhone = view?.findView(R.id.ll_change_phone)
        // Needs arguments set by newInstance; orderId stays empty until this runs.
        orderId = arguments.getString("orderId")
        btnCancel?.setOnClickListener {
            dismiss()
        }
        // Dials whatever privacyPhone holds at click time, which is the empty string set by
        // resetViews until a response is bound.
        btnOk?.setOnClickListener {
            callPhone(privacyPhone)
        }
        llChangePhone?.setOnClickListener {
            // Shown on childFragmentManager so that, inside the edit dialog, parentFragment is
            // this dialog and it can write numberReq.
            val fragment = OtcEditPhoneFragment.newInstance(orderId)
            fragment.show(childFragmentManager, fragment.javaClass.name)
        }
        // Makes the first request; later requests come only from bus events or
        // refreshPrivateNumber.
        resetViews()
        // Each event runs resetViews, which clears the screen and asks for the number again; the
        // event object is cast to String.
        refreshDisposable = RxBus.register(*arrayOf("refresh_private_number")).subscribe(object : Consumer<Any> {
            override fun accept(event: Any) {
                onRefreshEvent(event as String)
            }

            fun onRefreshEvent(event: String) {
                this@OtcContactOthersFragment.resetViews()
            }
        })
    }

    fun refreshPrivateNumber() {
        requestPrivateNumber()
    }

    private fun requestPrivateNumber() {
        ServiceManager.getService(C2CApiService::class.java).getPrivateNumber(orderId, numberReq)
                .subscribe(object : BaseHttpCallback<BaseResp<PrivateNumberResp>>(this) {
                    override fun onResponse(resp: BaseResp<PrivateNumberResp>?): Boolean {
                        // Code 0 with data binds the number; code 0 without data, any other code,
                        // a null response or an exception all close the dialog, and only a
                        // non-null message on a failing code is toasted.
                        if (resp != null && resp.code == 0) {
                            if (resp.data != null) {
                                bindPrivateNumber(resp.data!!)
                            } else {
                                dismissAllowingStateLoss()
                            }
                        } else {
                            dismissAllowingStateLoss()
                            resp?.msg?.let { it.showToastText() }
                        }
                        return true
                    }

                    override fun onException(e: Throwable): Boolean {
                        dismissAllowingStateLoss()
                        return true
                    }

                })
    }

    private fun bindPrivateNumber(resp: PrivateNumberResp) {
        // Converts milliseconds to whole seconds by integer division, so 90500 becomes 90.
        expiryTime = resp.expiryTime / 1000
        privacyPhone = resp.privacyPhone
        // Only the user's own phone is masked; the privacy number is shown as returned.
        val ownPhone = PhoneMasker.maskPhoneNumber(resp.ownPhone)
        tvMyPhone?.text = getString(R.string.order_my_phone, ownPhone)
        tvOtherPhone?.text = resp.privacyPhone
        // Starts the countdown on the next handler turn, which writes the first remaining-time
        // text.
        handler?.post(countdownRunnable)
    }

    private fun callPhone(phone: String?) {
        PhoneDialer.dialPhone(activity, phone!!)
    }

    private fun resetViews() {
        tvMyPhone?.text = getString(R.string.order_my_phone_default)
        tvOtherPhone?.text = "-----------"
        tvTime?.text = getString(R.string.order_time_left_default)
        privacyPhone = ""
        // Removes pending ticks before a new request so an old countdown does not keep running
        // alongside the one a new response starts.
        handler?.removeCallbacks(countdownRunnable)
        refreshPrivateNumber()
    }

    override fun onDestroyView() {
        // Ends the subscription when the view goes, so later bus events do not reach views that no
        // longer exist.
        refreshDisposable?.dispose()
        refreshDisposable = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message, which stops the countdown.
        handler?.removeCallbacksAndMessages(null)
    }
}

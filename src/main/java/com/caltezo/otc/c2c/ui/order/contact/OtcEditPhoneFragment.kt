/*
 * A child dialog where the user enters another phone number for the parent's privacy-number
 * request. Save checks the input, stores it in the parent's numberReq.newPhone, closes and posts
 * "refresh_private_number". Cancel and back only close and post the same event, so the parent
 * requests again with the request it already held. The phone is stored only when the parent
 * fragment is an OtcContactOthersFragment; otherwise the safe cast yields null and only the event
 * is posted.
 */
package com.caltezo.otc.c2c.ui.order.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.caltezo.core.base.BaseDialogFragment
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.showToastRes
import com.caltezo.otc.R
import com.caltezo.rxutils.RxBus

class OtcEditPhoneFragment : BaseDialogFragment() {

    private var etPhone: EditText? = null
    private var btnCancel: Button? = null
    private var btnSave: Button? = null
    private var ivBack: ImageView? = null
    private var orderId: String = ""

    companion object Factory {
        /**
         * Stores the order id under the "orderId" key that onViewCreated reads.
         */
        fun newInstance(orderId: String): OtcEditPhoneFragment {
            val args = Bundle()
            args.putString("orderId", orderId)
            val fragment = OtcEditPhoneFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.dialog_otc_edit_phone, container) as View
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        etPhone = view?.findView(R.id.et_phone)
        btnCancel = view?.findView(R.id.btn_contact_cancel)
        btnSave = view?.findView(R.id.btn_contact_save)
        ivBack = view?.findView(R.id.iv_back)
        orderId = arguments.getString("orderId")
        btnCancel?.setOnClickListener {
            dismiss()
            // Posting the event even on cancel makes the parent clear its screen and request the
            // number again.
            RxBus.post("refresh_private_number")
        }
        ivBack?.setOnClickListener {
            dismiss()
            RxBus.post("refresh_private_number")
        }
        btnSave?.setOnClickListener {
            // The text is read through getEtPhone and turned into a String before the length
            // check.
            val phone = getEtPhone()?.text.toString()
            // A number is accepted only with 1 to 15 characters; anything else shows the
            // wrong-phone toast. An accepted one goes to the parent dialog, which asks again.
            if (phone.isEmpty() || phone.length > 15) {
                R.string.order_wrong_phone.showToastRes()
            } else {
                (parentFragment as? OtcContactOthersFragment)?.numberReq?.newPhone = phone
                // Closes before posting, so the parent's new request runs after this dialog is
                // dismissed.
                dismiss()
                RxBus.post("refresh_private_number")
            }
        }
    }

    fun getEtPhone(): EditText? {
        return etPhone
    }
}

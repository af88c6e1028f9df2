/*
 * Shows a dialog that asks the user to accept the EU agreement. The view is inflated and
 * data-bound. The checkbox drives the binding's enabled value, and the agreement text opens the
 * configured protocol URL through the "web" route. The confirm button sends the acceptance through
 * AgreementRepository and closes the dialog only when that call reports success. Until then the
 * dialog ignores outside touches and the back key.
 */
package com.caltezo.okex.ui.mine.agreements

import android.app.Dialog
import android.content.DialogInterface
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.caltezo.biz.config.require
import com.caltezo.core.base.BaseDialogFragment
import com.caltezo.core.widget.dialog.alert.AlertDialogBase
import com.caltezo.okex.R
import com.caltezo.okex.databinding.AgreementBinding
import com.caltezo.orouter.ORouter

class AgreementsPromptFragment : BaseDialogFragment() {

    override fun isCancelable(): Boolean {
        return true
    }

    private var binding: AgreementBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = activity.layoutInflater.inflate(R.layout.fg_agreement_prompt, null)

        binding = DataBindingUtil.bind<AgreementBinding>(view)
        // Copies the checkbox's checked state into the binding's enabled value each time the box
        // is toggled.
        binding?.checkBox?.setOnCheckedChangeListener { _, isChecked -> binding?.setEnabled(isChecked) }
        binding?.agreeText?.setOnClickListener {
            // Looks up the protocol URL by its config key and passes it as the "url" extra to the
            // "web" route.
            ORouter.create(activity).put("url", "KEY_EU_PROTOCOL_URL".require<String>()).nav("web")
        }
        binding?.button?.setOnClickListener(ConfirmClickListener())

        return AlertDialogBase.Builder(activity).apply {
            setTitle(getString(R.string.alert_eu_title))
            setCancelable(false)
            setView(view)
        }.create().apply {
            setCanceledOnTouchOutside(false)
            setOnKeyListener(BackKeyBlocker)
        }
    }

    // Consumes the back key so the prompt cannot be dismissed without agreeing
    private object BackKeyBlocker : DialogInterface.OnKeyListener {
        override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
            // Returns true only for the back key, which consumes both its down and up events;
            // every other key is left to default handling.
            return (i == KeyEvent.KEYCODE_BACK)
        }
    }

    private inner class ConfirmClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            // The callback runs only after a successful update, so a failure leaves the dialog
            // open with the server's message shown as a toast.
            AgreementRepository.updateAgreement {
                if (it) {
                    AgreementRepository.agreed = true
                    // dismissAllowingStateLoss lets the dismissal go through even if the response
                    // arrives after the fragment's state has been saved.
                    dismissAllowingStateLoss()
                }
            }
        }
    }

}

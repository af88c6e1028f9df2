/*
 * Screen for adding a bank card receipt account, or for editing one when receiptAccount is set.
 * Text watchers on every field keep the confirm button's enabled state current. The card number
 * field is reformatted into groups of four digits as the user types. When that field loses focus,
 * the presenter looks up the bank name. Confirm strips the spaces from the number and calls either
 * revise or add on the presenter, and the presenter reports back through the AccountView callbacks
 * (SMS countdown, submit success).
 */
package com.caltezo.otc.b2c.customer.account

import android.app.Activity
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.SecretCodeView
import com.caltezo.core.widget.dialog.CommonDialog
import com.caltezo.otc.R
import com.caltezo.otc.b2c.bean.ReceiptAccount
import com.caltezo.otc.b2c.customer.trade.ReceiptAccountPresenterImpl
import com.caltezo.otc.common.bean.SendSMSCodeReq
import java.io.File

class AddBankCardActivity : BaseActivity(), AccountContracts.AccountView {

    val mVAppBar by bindView<AppBarView>(R.id.v_app_bar)

    val mEtName by bindView<EditText>(R.id.et_name)
    val mEtBankName by bindView<EditText>(R.id.et_bank_name)
    val mEtBankNo by bindView<EditText>(R.id.et_bank_number)
    val mEtBankBranchName by bindView<EditText>(R.id.et_bank_branch_name)
    val mEt_sms_code by bindView<EditText>(R.id.et_sms_code)
    val mTv_send_sec by bindView<SecretCodeView>(R.id.tv_send_sec)

    val mTvConfirm by bindView<Button>(R.id.tv_confirm)

    /**
     * When non-null, fillForm prefills the form from it, confirm revises rather than adds, and an
     * unbind action may be offered. It is read only in initData, so it has to be set before that
     * runs.
     */
    @JvmField var receiptAccount: ReceiptAccount? = null

    var presenter: ReceiptAccountPresenterImpl? = null
        private set

    /**
     * Card number without the separator spaces, refreshed on confirm and whenever the number field
     * loses focus.
     */
    private var accountNo = ""

    override fun getLayoutId() = R.layout.activity_otc_add_bank_card

    override fun initData() {
        presenter = ReceiptAccountPresenterImpl()
        presenter?.attachView(this)

        //发送验证码
        mTv_send_sec.setOnClickListener {
            onSendSmsClick()
        }

        //完成
        mTvConfirm.setOnClickListener {
            accountNo = mEtBankNo.text.toString().replace(" ", "")
            receiptAccount?.let {
                presenter?.reviseReceiptAccount("${it.id}", mEtBankName.text.toString(),
                        mEtBankBranchName.text.toString(), "", accountNo, mEtName.text.toString(), mEt_sms_code.text.toString())
            } ?: run {
                presenter?.addReceiptAccount(mEtBankName.text.toString(),
                        mEtBankBranchName.text.toString(), "", accountNo, mEtName.text.toString(), mEt_sms_code.text.toString())
            }
        }

        mEtName.addTextChangedListener(formWatcher)

        mEtBankNo.addTextChangedListener(cardNumberWatcher)

        // When the field loses focus, the bank is looked up by number: success fills the bank name
        // and locks that field, failure clears it and unlocks it. Regaining focus always unlocks
        // it.
        mEtBankNo.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                accountNo = mEtBankNo.text.toString().replace(" ", "")
                if (mEtBankNo.text.isNotEmpty()) {
                    presenter?.queryBankCard(accountNo, {
                        mEtBankName.setText(it.bankName)
                        mEtBankName.isEnabled = false
                        updateConfirmButton()
                    }, {
                        mEtBankName.setText("")
                        mEtBankName.isEnabled = true
                        updateConfirmButton()
                    })
                }
            } else {
                mEtBankName.isEnabled = true
            }
        }

        mEtBankBranchName.addTextChangedListener(formWatcher)
        mEtBankName.addTextChangedListener(formWatcher)
        mEt_sms_code.addTextChangedListener(formWatcher)

        // The watchers are already attached, so fillForm's setText calls fire them. Because
        // cardNumberWatcher clears the bank name, fillForm must set the bank name after the
        // number, as it does.
        fillForm()
        updateConfirmButton()
    }

    /**
     * The SMS code needs at least six characters; every other field only needs to be non-empty.
     */
    fun updateConfirmButton() {
        mTvConfirm.isEnabled = mEtName.text.isNotEmpty() &&
                mEtBankNo.text.isNotEmpty() &&
                mEtBankBranchName.text.isNotEmpty() &&
                mEtBankName.text.isNotEmpty() &&
                mEt_sms_code.text.length >= 6
    }

    /**
     * Pending presenter requests are cancelled whenever the screen pauses.
     */
    override fun onPause() {
        super.onPause()
        presenter?.cancelRequests()
    }

    /**
     * 填充信息
     */
    fun fillForm() {
        receiptAccount?.let {
            mEtName.setText(it.accountName)
            mEtBankBranchName.setText(it.bankBranchName)
            mEtBankNo.setText(it.accountNo)
            mEtBankName.setText(it.bankName)

            // The subtitle becomes a remove action only for accounts flagged unBind; otherwise it
            // stays hidden.
            if (it.unBind) {
                //可删除
                mVAppBar.getSubTitle().text = getString(R.string.otc_bank_remove)
                mVAppBar.getSubTitle().visibility = View.VISIBLE
                mVAppBar.getSubTitle().setOnClickListener {
                    showUnbindDialog()
                }
            } else
                mVAppBar.getSubTitle().visibility = View.GONE
        } ?: run {
            mVAppBar.getSubTitle().visibility = View.GONE
        }
    }

    /**
     * 发送短信验证码
     */
    fun onSendSmsClick() {
        // The button stays disabled until the presenter answers through onSendCodeSent or
        // onSendCodeFailed, which start or reset the countdown.
        mTv_send_sec.isEnabled = false
        presenter?.sendVerifyCode(SendSMSCodeReq.Bank)
    }

    override fun showImage(file: File?) {}
    override val activity: Activity get() = this

    override fun onSubmitSuccess() {
        finish()
    }

    override fun onSendCodeSent() {
        mTv_send_sec.startCountdown()
    }

    override fun onSendCodeFailed() {
        mTv_send_sec.resetCountdown()
    }

    /**
     * 输入变化时刷新完成按钮的可用状态
     */
    private val formWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            updateConfirmButton()
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

    }

    /**
     * 银行卡4位数格式化
     */
    private val cardNumberWatcher = object : TextWatcher {

        //数字长度
        private var previousLength: Int = 0

        // Set in onTextChanged when the text is longer than 3 characters and consumed in
        // afterTextChanged. The watcher's own setText re-enters while this flag is still true, so
        // onTextChanged flips it to false and the nested pass skips reformatting instead of
        // recursing.
        private var formatting: Boolean = false

        //空格位数
        private var spaceCount = 0

        private val buffer: StringBuffer
        private val maxLength = 26

        init {
            this.buffer = StringBuffer()
        }

        // Captures the state before the edit: clears the buffer and counts the spaces already
        // present, which later adjusts the cursor.
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            previousLength = s.length
            if (this.buffer.isNotEmpty()) {
                this.buffer.delete(0, this.buffer.length)
            }
            spaceCount = 0
            (0..(s.length - 1)).forEach { i ->
                if (s[i] == ' ') {
                    spaceCount++
                }
            }
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            //存到缓冲器中
            val textLength = s.length
            // The buffer now holds the whole new text, which afterTextChanged rebuilds.
            this.buffer.append(s.toString())

            if (textLength > 3 && !formatting) {
                formatting = true
            } else {
                formatting = false
            }

        }

        override fun afterTextChanged(s: Editable) {
            //清空银行名称
            mEtBankName.setText("")

            if (formatting) {
                var selectionIndex = mEtBankNo.selectionEnd
                // Remove spacing char
                var flag = true
                var index = 0

                // Strips every space. After a deletion the index is stepped back, so the character
                // that shifted into that slot is also checked.
                while (flag) {

                    if (index < this.buffer.length) {
                        if (this.buffer[index].toInt() == 32) {
                            this.buffer.deleteCharAt(index)
                            // Keep flag T
                            flag = true
                            index -= 1
                        }
                    } else {
                        flag = false
                    }

                    ++index
                }

                var length = 0

                var i = 0

                // The positions 4, 9, 14, 19, 24 already count the spaces inserted before them,
                // which produces groups of four. For example, "12345678" becomes "1234 5678". The
                // variable length counts the spaces added.
                while (i < this.buffer.length) {
                    if (i == 4 || i == 9 || i == 14 || i == 19 || i == 24) {
                        this.buffer.insert(i, ' ')
                        ++length
                    }

                    ++i
                }

                //当以前没有空格个数大于newCard的空格个数，则长度加上新的个数
                if (length > this.spaceCount) {
                    selectionIndex += length - this.spaceCount
                }

                val destData = CharArray(this.buffer.length)

                this.buffer.getChars(0, this.buffer.length, destData, 0)
                val newCard = String(destData)

                // Keeps the cursor within the rebuilt text.
                if (selectionIndex > newCard.length) {
                    selectionIndex = newCard.length
                } else if (selectionIndex < 0) {
                    selectionIndex = 0
                }

                mEtBankNo.setText(newCard)
                val position = selectionIndex
                val etText = mEtBankNo.text
                // The cursor is also capped at maxLength (26).
                Selection.setSelection(etText, if (position >= this.maxLength) this.maxLength else position)
                this.formatting = false
            }
            updateConfirmButton()
        }

    }

    /**
     * 展示解绑的弹窗
     */
    private fun showUnbindDialog() {
        //银行卡解除绑定
        val dialog = CommonDialog(this)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        // Cancel only dismisses the dialog. OK requests deletion by the account id as a Long and
        // closes the screen from the success callback. The dialog is dismissed right away, without
        // waiting for the result.
        dialog.showDialog("", getString(R.string.otc_bank_unbind_tip),
                getString(R.string.cancel), View.OnClickListener {
            dialog.dismiss()
        }, getString(R.string.ok), View.OnClickListener {
            receiptAccount?.let {
                presenter?.deleteReceiptAccount(it.id.toLong(), {
                    finish()
                })
            }
            dialog.dismiss()
        })
    }
}

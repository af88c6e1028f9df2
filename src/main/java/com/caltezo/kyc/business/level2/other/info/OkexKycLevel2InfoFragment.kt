/*
 * Collects the personal-information step of a level-2 identity form, choosing which document
 * inputs appear from the parent presenter's certificate type. initView binds the inputs, sets
 * field visibility and asks its own InfoPresenter to load the parent form; showUserInfo then fills
 * the fields from the values it receives. Every edit, checkbox toggle, date pick or document
 * choice sends the form back to that presenter and recomputes whether the next button is enabled.
 * Pressing next hands all values to the parent presenter's fillPersonalInfo and then calls
 * goToNext. Click listeners live between onResume and onPause, while text watchers on the editable
 * fields are added in showUserInfo and removed in onDestroyView.
 */
package com.caltezo.kyc.business.level2.other.info

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.TextView
import com.caltezo.core.ktx.formatDate
import com.caltezo.kyc.R
import com.caltezo.kyc.base.KycBottomListBaseDFragment
import com.caltezo.kyc.base.KycListItem
import com.caltezo.kyc.bean.CountryBean
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherActivity
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherBaseFragment
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherPresenter
import com.caltezo.kyc.customView.KycInputView
import com.caltezo.utils.ViewUtils
import java.util.ArrayList
import java.util.Calendar

/**
 * The fragment serves as its own text watcher, click listener, checkbox listener, bottom-list
 * listener and InfoView, so every user callback ends in the same save-then-validate pair of calls.
 */
class OkexKycLevel2InfoFragment : OkexKycLevel2OtherBaseFragment(), TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener, KycBottomListBaseDFragment.OnItemClickListener, InfoContract.InfoView {
    
    private lateinit var firstName: KycInputView
    private lateinit var lastName: KycInputView
    private lateinit var nationality: KycInputView
    private lateinit var fullName: KycInputView
    private lateinit var passName: KycInputView
    private lateinit var birthday: KycInputView
    private lateinit var passport: KycInputView
    private lateinit var choiceIdProveDocument: KycInputView
    private lateinit var taxCode: KycInputView
    private lateinit var driverLicense: KycInputView
    private lateinit var idCard: KycInputView
    private lateinit var check: CheckBox
    private lateinit var nextStep: TextView
    
    private var presenter: InfoContract.InfoPresenter? = null
    /**
     * Set only by showUserInfo; updateNextButton keeps next disabled while it is null, which is
     * what keeps the non-null assertion in onClick from failing.
     */
    private var selectedCountry: CountryBean? = null
    /**
     * Created on first picker open and kept, so the dialog reopens on the last chosen date;
     * cleared in onDestroyView.
     */
    private var birthdayCalendar: Calendar? = null
    /**
     * Used only for certificate type 2; its id decides whether the tax code field shows, and it
     * falls back to 1 when cached but to 0 when submitted.
     */
    private var selectedOption: KycListItem? = null
    private var datePickerDialog: DatePickerDialog? = null
    
    /**
     * Built once by showChoiceList and reused on later opens.
     */
    private var bottomListFragment: KycBottomListBaseDFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_okexkyc_level2_info
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        Log.i(getLogTag(), "initView")
        firstName = view.findViewById(R.id.okexkyc_info_first_name)
        lastName = view.findViewById(R.id.okexkyc_info_last_name)
        nationality = view.findViewById(R.id.okexkyc_info_nationality)
        
        fullName = view.findViewById(R.id.okexkyc_info_full_name)
        passName = view.findViewById(R.id.okexkyc_info_pass_name)
        birthday = view.findViewById(R.id.okexkyc_info_birthday)
        passport = view.findViewById(R.id.okexkyc_info_passport)
        
        choiceIdProveDocument = view.findViewById(R.id.okexkyc_info_choice_id_prove_document)
        taxCode = view.findViewById(R.id.okexkyc_info_tax_code)
        driverLicense = view.findViewById(R.id.okexkyc_info_driver_license)
        idCard = view.findViewById(R.id.okexkyc_info_idcard)
        
        check = view.findViewById(R.id.okexkyc_info_check)
        nextStep = view.findViewById(R.id.okexkyc_info_next)
        
        // Nationality is display-only; its text always comes from the CountryBean given to
        // showUserInfo.
        nationality.setContentEditEnable(false)
        
        // Must run after every view is bound, because it reads the certificate type from the
        // parent presenter and toggles the bound fields.
        updateDocumentFields()

        presenter = InfoPresenterImpl()
        presenter?.attachView(this)
        // The presenter is attached before loading so it has a view to report back to.
        presenter?.loadUserInfo(getParentPresenter().body.form)
    }
    
    private fun updateDocumentFields() {
        // Only types 0 and 2 change anything; any other value leaves the layout's own visibility,
        // and the id card field is never toggled here.
        when (getParentPresenter().body.form.certificateType) {
            0 -> {
                passport.visibility = View.VISIBLE
                choiceIdProveDocument.visibility = View.GONE
                taxCode.visibility = View.GONE
                driverLicense.visibility = View.GONE
            }
            2 -> {
                passport.visibility = View.GONE
                choiceIdProveDocument.visibility = View.VISIBLE
                taxCode.visibility = View.VISIBLE
                driverLicense.visibility = View.VISIBLE
            }
        }
    }
    
    override fun getParentPresenter(): OkexKycLevel2OtherPresenter {
        // Both casts throw if the fragment is hosted by another activity or presenter type.
        return (activity as OkexKycLevel2OtherActivity).presenter as OkexKycLevel2OtherPresenter
    }

    override fun showUserInfo(nationality: CountryBean, firstName: String, lastName: String, fullName: String?, passName: String?, birthday: String?, certificateType: Int, documentNumber: String?, proveCode: Int?, taxCode: String?, driverLicense: String?, idCardNumber: String?, checked: Boolean) {
        Log.i(getLogTag(), "showExistingView")
        // Watchers are removed while fields are filled so each setContentText does not trigger its
        // own save and button refresh; one explicit save follows at the end.
        this.fullName.removeContentTextWatcher(this)
        this.passName.removeContentTextWatcher(this)
        passport.removeContentTextWatcher(this)
        this.taxCode.removeContentTextWatcher(this)
        this.driverLicense.removeContentTextWatcher(this)
        
        this.firstName.setContentText(firstName)
        this.lastName.setContentText(lastName)
        this.selectedCountry = nationality
        this.nationality.setContentText(nationality.displayName)
        
        this.fullName.setContentText(fullName)
        this.passName.setContentText(passName)
        this.birthday.setContentText(birthday)
        
        when (certificateType) {
            // For type 0 the document number goes to the passport field and the separate
            // idCardNumber goes to the id card field.
            0 -> {
                this.idCard.setContentText(idCardNumber)
                this.passport.setContentText(documentNumber)
                // A stored, non-blank number locks the field against editing; a blank one leaves
                // it editable.
                if (!documentNumber.isNullOrBlank()) {
                    this.passport.setContentEditEnable(false)
                }
            }
            2 -> {
                // A missing proveCode becomes 1: for example null gives option id 1, so the tax
                // code shows and is filled, while 2 gives id 2 and hides it.
                this.selectedOption = createChoiceOption(proveCode ?: 1)
                this.choiceIdProveDocument.setContentText(this.selectedOption!!.title)
                if (this.selectedOption!!.id == 1) {
                    this.taxCode.visibility = View.VISIBLE
                    this.taxCode.setContentText(taxCode)
                } else {
                    this.taxCode.visibility = View.GONE
                }
                this.driverLicense.setContentText(driverLicense)
                // For type 2 the document number lives in the id card field, matching
                // getPrimaryDocumentNumber.
                this.idCard.setContentText(documentNumber)
                if (!documentNumber.isNullOrBlank()) {
                    this.idCard.setContentEditEnable(false)
                }
            }
        }
        
        this.check.isChecked = checked
        // Names are locked only when a non-blank value was loaded.
        if (firstName.isNotBlank()) {
            this.firstName.setContentEditEnable(false)
        }
        if (lastName.isNotBlank()) {
            this.lastName.setContentEditEnable(false)
        }
        
        this.fullName.addContentTextWatcher(this)
        this.passName.addContentTextWatcher(this)
        this.passport.addContentTextWatcher(this)
        this.taxCode.addContentTextWatcher(this)
        this.driverLicense.addContentTextWatcher(this)

        // With watchers off during filling, this single save and refresh reflects all the loaded
        // values.
        sendFormToPresenter(false)
        updateNextButton()
    }
    
    /**
     * Unknown codes fall back to the tax-code option with id 1; -1 builds the cancel entry used as
     * the list's last row.
     */
    private fun createChoiceOption(proveCode: Int): KycListItem {
        return when (proveCode) {
            1 -> KycListItem(1, getString(R.string.kyc_tax_code))
            2 -> KycListItem(2, getString(R.string.kyc_prove))
            -1 -> KycListItem(-1, getString(R.string.kyc_cancel))
            else -> KycListItem(1, getString(R.string.kyc_tax_code))
        }
    }

    override fun onResume() {
        super.onResume()
        Log.i(getLogTag(), "onResume")

        // Views respond to clicks and checkbox changes only while the fragment is resumed.
        birthday.setOnClickListener(this)
        choiceIdProveDocument.setOnClickListener(this)

        nextStep.setOnClickListener(this)
        driverLicense.addContentTextWatcher(this)

        check.setOnCheckedChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        Log.i(getLogTag(), "onPause")
        birthday.setOnClickListener(null)
        choiceIdProveDocument.setOnClickListener(null)

        nextStep.setOnClickListener(null)
        driverLicense.removeContentTextWatcher(this)

        check.setOnCheckedChangeListener(null)
    }

    override fun onStop() {
        super.onStop()
        Log.i(getLogTag(), "onStop")
        // Unsaved progress is committed to cache on every stop unless the parent presenter reports
        // the form as submitted.
        if (!getParentPresenter().submitted) {
            presenter?.commitCacheData()
        }
    }

    override fun afterTextChanged(s: Editable?) {
        sendFormToPresenter(false)
        updateNextButton()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * A checkbox toggle only reports validity instead of resaving the whole form.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        sendFormToPresenter(true)
        updateNextButton()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.okexkyc_info_birthday -> {
                ViewUtils.hideKeyboard(v)
                showBirthdayPicker()
            }
            
            R.id.okexkyc_info_choice_id_prove_document -> {
                showChoiceList()
            }
            
            R.id.okexkyc_info_next -> {
                // Type 0 sends the passport number as the primary document and the id card
                // separately; type 2 sends the id card as primary and an empty id card value.
                getParentPresenter().fillPersonalInfo(
                    firstName.getContentText(),
                    lastName.getContentText(),
                    selectedCountry!!.id,
                    
                    fullName.getContentText(),
                    passName.getContentText(),
                    birthday.getContentText(),
                    
                    getPrimaryDocumentNumber(),
                    driverLicense.getContentText(),
                    selectedOption?.id ?: 0,
                    taxCode.getContentText(),
                    getIdCardNumber()
                )
                // Navigation happens only after the parent presenter has received the values.
                goToNext()
            }
        }
    }
    
    /**
     * Branches on list position, not item id: position 0 (tax code) shows the tax code field,
     * position 1 hides it and clears its text so a hidden value is neither validated nor saved,
     * and position 2 (cancel) changes nothing.
     */
    override fun onItemClick(position: Int, bean: KycListItem) {
        when (position) {
            0 -> {
                selectedOption = bean
                choiceIdProveDocument.setContentText(bean.title)
                taxCode.visibility = View.VISIBLE
                sendFormToPresenter(false)
                updateNextButton()
            }
            1 -> {
                selectedOption = bean
                choiceIdProveDocument.setContentText(bean.title)
                taxCode.setContentText("")
                taxCode.visibility = View.GONE
                sendFormToPresenter(false)
                updateNextButton()
            }
            else -> {}
        }
    }
    
    private fun showChoiceList() {
        if (bottomListFragment == null) {
            bottomListFragment = KycBottomListBaseDFragment.newInstance().apply {
                setListener(this@OkexKycLevel2InfoFragment)
                // Order is tax code, prove, cancel, so positions 0, 1 and 2 line up with the
                // branches in onItemClick.
                setItems(ArrayList<KycListItem>(3).apply {
                    add(createChoiceOption(1))
                    add(createChoiceOption(2))
                    add(createChoiceOption(-1))
                })
            }
        }
        bottomListFragment?.showBottomList(fragmentManager)
    }
    
    /**
     * True reports only the checkbox state as validity; false caches a full snapshot of the
     * editable fields.
     */
    private fun sendFormToPresenter(checkboxChanged: Boolean) {
        if (checkboxChanged) {
            presenter?.setFormValid(check.isChecked)
        } else {
            presenter?.saveDataToCache(
                check.isChecked,
                fullName.getContentText(),
                passName.getContentText(),
                birthday.getContentText(),
                
                getPrimaryDocumentNumber(),
                selectedOption?.id ?: 1,
                taxCode.getContentText(),
                driverLicense.getContentText(),
                getIdCardNumber()
            )
        }
    }
    
    /**
     * Type 0 reads the passport field, type 2 the id card field, and any other type yields an
     * empty string.
     */
    private fun getPrimaryDocumentNumber(): String {
        return when (getParentPresenter().body.form.certificateType) {
            0 -> {
                passport.getContentText()
            }
            2 -> {
                idCard.getContentText()
            }
            else -> ""
        }
    }
    
    /**
     * Only type 0 has a separate id card number; for type 2 the id card field already supplies the
     * primary number, so empty is returned.
     */
    private fun getIdCardNumber(): String {
        return when (getParentPresenter().body.form.certificateType) {
            0 -> {
                idCard.getContentText()
            }
            2 -> {
                ""
            }
            else -> ""
        }
    }

    private fun updateNextButton() {
        // For example, type 2 with a driver licence filled and option id 2 (tax code hidden) is
        // valid even with no tax code, while option id 1 with a blank tax code is not.
        val documentNumberValid = when (getParentPresenter().body.form.certificateType) {
            0 -> {
                passport.getContentText().isNotBlank()
            }
            2 -> {
                // If "Tax code" is selected, need to validate tax code too
                driverLicense.getContentText().isNotBlank() && selectedOption != null && (taxCode.visibility == View.GONE || (taxCode.visibility == View.VISIBLE && taxCode.getContentText().isNotBlank()))
            }
            else -> false
        }
        
        // The agreement checkbox must also be ticked; the id card field takes no part in this
        // check.
        nextStep.isEnabled = (firstName.getContentText().isNotBlank()
                && lastName.getContentText().isNotBlank()
                && selectedCountry != null
                && nationality.getContentText().isNotBlank()
                
                && fullName.getContentText().isNotBlank()
                && passName.getContentText().isNotBlank()
                && birthday.getContentText().isNotBlank()
                && documentNumberValid
                && check.isChecked)
    }

    private fun showBirthdayPicker() {
        // Calendar.DATE is the day of month, so the dialog opens on today or on the last picked
        // date.
        if (birthdayCalendar == null) {
            birthdayCalendar = Calendar.getInstance()
        }
        datePickerDialog = DatePickerDialog(activity, object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                datePickerDialog?.dismiss()
                Log.i(getLogTag(), "dismiss")
                // DatePicker months are zero-based like Calendar's, so the value passes through
                // unchanged.
                birthdayCalendar!!.set(year, month, dayOfMonth)
                val timeInMillis = birthdayCalendar!!.timeInMillis
                // Writing the text does not pass through a watcher here, so the save and button
                // refresh are called explicitly.
                birthday.setContentText(timeInMillis.formatDate())
                sendFormToPresenter(false)
                updateNextButton()
            }
        }, birthdayCalendar!!.get(Calendar.YEAR), birthdayCalendar!!.get(Calendar.MONTH), birthdayCalendar!!.get(Calendar.DATE))
        datePickerDialog?.show()
    }

    /**
     * A missing nationality closes the whole hosting activity rather than just this step.
     */
    override fun showCountryMissing() {
        activity.finish()
    }

    /**
     * Watchers, cached state and the presenter are released before super so no callback reaches a
     * view that is being torn down.
     */
    override fun onDestroyView() {
        fullName.removeContentTextWatcher(this)
        passName.removeContentTextWatcher(this)
        passport.removeContentTextWatcher(this)
        taxCode.removeContentTextWatcher(this)
        driverLicense.removeContentTextWatcher(this)
        selectedCountry = null
        birthdayCalendar = null
        datePickerDialog = null
        presenter?.destroy()
        presenter = null
        super.onDestroyView()
    }

    /**
     * Creates the fragment with no arguments; all of its data comes from the parent presenter at
     * initView.
     */
    companion object Factory {
        fun createFragment(): OkexKycLevel2InfoFragment {
            return OkexKycLevel2InfoFragment()
        }
    }
}

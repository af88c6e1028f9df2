/*
 * Drives the address step of a level-2 KYC flow. Its fields are bound in initView, and a local
 * AddressPresenterImpl is created and asked to load the form held by the host activity's
 * presenter; showAddress then fills the inputs. After that, each text edit sends the whole address
 * to the local presenter, each checkbox change sends only its state, and both re-evaluate the Next
 * button. Next copies the fields into the activity's presenter through fillAddress before moving
 * on, and onStop asks for a draft until that shared presenter is marked submitted. Certificate
 * type 2 reuses the unit field for the detail address, while type 0 uses it for the unit number.
 */
package com.caltezo.kyc.business.level2.other.address

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.CountryBean
import com.caltezo.kyc.business.country.KycChoiceCountryActivity
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherActivity
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherBaseFragment
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherPresenter
import com.caltezo.kyc.customView.KycInputView
import com.caltezo.utils.hideKeyboard

class OkexKycLevel2AddressFragment :
    OkexKycLevel2OtherBaseFragment(),
    TextWatcher,
    View.OnClickListener,
    CompoundButton.OnCheckedChangeListener,
    AddressContract.AddressView {

    companion object {
        fun create() = OkexKycLevel2AddressFragment()
    }

    override fun getLayoutId(): Int = R.layout.fragment_okexkyc_level2_address

    private lateinit var curLiveCountry: KycInputView
    private lateinit var postCode: KycInputView
    private lateinit var unitNumber: KycInputView
    private lateinit var buildingNumber: KycInputView
    private lateinit var street: KycInputView
    private lateinit var city: KycInputView
    private lateinit var province: KycInputView
    private lateinit var check: CheckBox
    private lateinit var lastStep: TextView
    private lateinit var nextStep: TextView

    /**
     * Set only by showAddress or by the country picker's result, and cleared in onDestroyView;
     * while it is null, Next stays disabled.
     */
    private var selectedCountry: CountryBean? = null
    private var presenter: AddressContract.AddressPresenter? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        curLiveCountry = view.findViewById(R.id.okexkyc_address_curlive_country)
        postCode = view.findViewById(R.id.okexkyc_address_postcode)
        unitNumber = view.findViewById(R.id.okexkyc_address_unit_number)
        buildingNumber = view.findViewById(R.id.okexkyc_address_building_number)
        street = view.findViewById(R.id.okexkyc_address_street)
        city = view.findViewById(R.id.okexkyc_address_city)
        province = view.findViewById(R.id.okexkyc_address_province)
        check = view.findViewById(R.id.okexkyc_address_check)
        lastStep = view.findViewById(R.id.okexkyc_address_last)
        nextStep = view.findViewById(R.id.okexkyc_address_next)
        // Titles are set before loading so that for type 2 the building field is already GONE,
        // which lets updateNextButton skip it.
        updateTitles(otherPresenter().body.form.certificateType)
        presenter = AddressPresenterImpl()
        // attachView comes before loadForm so the view is in place for any showAddress call the
        // load triggers.
        presenter?.attachView(this)
        presenter?.loadForm(otherPresenter().body.form)
    }

    // Certificate type 2 reuses the unit field for the detail address and hides the building number.
    private fun updateTitles(type: Int) {
        // Any type other than 2 keeps the layout's own titles and a visible building field.
        when (type) {
            2 -> {
                unitNumber.setTitle(getString(R.string.kyc_detail_address))
                unitNumber.setContentHint(getString(R.string.kyc_detail_address))
                buildingNumber.visibility = View.GONE
                street.setTitle(getString(R.string.kyc_street))
                street.setContentHint(getString(R.string.kyc_street))
                city.setTitle(getString(R.string.kyc_district))
                city.setContentHint(getString(R.string.kyc_district))
                province.setTitle(getString(R.string.kyc_province_vn))
                province.setContentHint(getString(R.string.kyc_province_vn))
            }
        }
    }

    override fun showAddress(
        country: CountryBean?,
        postCodeValue: String,
        detailAddress: String,
        unitNo: String,
        storeyNo: String,
        roadAddress: String,
        cityValue: String,
        provinceValue: String,
        checked: Boolean,
    ) {
        selectedCountry = country
        curLiveCountry.setContentText(country?.displayName)
        // Watchers are detached while fields are filled in code; otherwise each setContentText
        // would fire afterTextChanged and send a half-filled address, with, for example, the
        // postcode set but the street still old.
        postCode.removeContentTextWatcher(this)
        unitNumber.removeContentTextWatcher(this)
        buildingNumber.removeContentTextWatcher(this)
        street.removeContentTextWatcher(this)
        city.removeContentTextWatcher(this)
        province.removeContentTextWatcher(this)

        postCode.setContentText(postCodeValue)
        // Type 0 fills the unit and storey fields, and type 2 puts the detail address in the unit
        // field; any other type leaves both fields showing what they held before.
        when (otherPresenter().body.form.certificateType) {
            0 -> {
                unitNumber.setContentText(unitNo)
                buildingNumber.setContentText(storeyNo)
            }
            2 -> {
                unitNumber.setContentText(detailAddress)
            }
        }
        street.setContentText(roadAddress)
        city.setContentText(cityValue)
        province.setContentText(provinceValue)
        // If the fragment is resumed, its checked listener is attached, so a change in value here
        // also calls saveCheckState.
        check.isChecked = checked

        postCode.addContentTextWatcher(this)
        unitNumber.addContentTextWatcher(this)
        buildingNumber.addContentTextWatcher(this)
        street.addContentTextWatcher(this)
        city.addContentTextWatcher(this)
        province.addContentTextWatcher(this)

        // After the fill, one full sync and one button check run with every field in place.
        syncAddressToPresenter(false)
        updateNextButton()
    }

    /**
     * Requires the fragment to be attached to an OkexKycLevel2OtherActivity whose presenter is an
     * OkexKycLevel2OtherPresenter; otherwise the casts throw.
     */
    fun otherPresenter(): OkexKycLevel2OtherPresenter =
        (activity as OkexKycLevel2OtherActivity).presenter as OkexKycLevel2OtherPresenter

    override fun onResume() {
        super.onResume()
        // Click and check listeners are live only between onResume and onPause.
        curLiveCountry.setOnClickListener(this)
        lastStep.setOnClickListener(this)
        nextStep.setOnClickListener(this)
        check.setOnCheckedChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        curLiveCountry.setOnClickListener(null)
        lastStep.setOnClickListener(null)
        nextStep.setOnClickListener(null)
        check.setOnCheckedChangeListener(null)
    }

    override fun onStop() {
        super.onStop()
        // A draft is requested on every stop until the shared presenter's submitted flag is set.
        if (!otherPresenter().submitted) {
            presenter?.saveDraft()
        }
    }

    override fun afterTextChanged(s: Editable?) {
        syncAddressToPresenter(false)
        updateNextButton()
    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int,
    ) {
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int,
    ) {
    }

    override fun onCheckedChanged(
        buttonView: CompoundButton?,
        isChecked: Boolean,
    ) {
        // Only the checkbox state is saved here; the text fields are not resent.
        syncAddressToPresenter(true)
        updateNextButton()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.okexkyc_address_curlive_country -> {
                // Request code 100 is the one onActivityResult checks for.
                KycChoiceCountryActivity.start(this, 100)
            }

            R.id.okexkyc_address_last -> {
                goToPrevious()
            }

            R.id.okexkyc_address_next -> {
                v.hideKeyboard()
                // The !! relies on Next being enabled only while selectedCountry is non-null. Both
                // address slots are filled by certificate type, so for a type such as 1 both are
                // empty strings.
                otherPresenter().fillAddress(
                    selectedCountry!!.id,
                    postCode.getContentText(),
                    if (otherPresenter().body.form.certificateType == 2) unitNumber.getContentText() else "",
                    if (otherPresenter().body.form.certificateType == 0) unitNumber.getContentText() else "",
                    buildingNumber.getContentText(),
                    street.getContentText(),
                    city.getContentText(),
                    province.getContentText(),
                )
                goToNext()
            }
        }
    }

    /**
     * true sends only the checkbox state; false sends every field together with the checkbox.
     */
    private fun syncAddressToPresenter(saveCheckStateOnly: Boolean) {
        if (saveCheckStateOnly) {
            presenter?.saveCheckState(check.isChecked)
        } else {
            presenter?.submitAddress(
                selectedCountry?.id.orEmpty(),
                postCode.getContentText(),
                if (otherPresenter().body.form.certificateType == 2) unitNumber.getContentText() else "",
                if (otherPresenter().body.form.certificateType == 0) unitNumber.getContentText() else "",
                buildingNumber.getContentText(),
                street.getContentText(),
                city.getContentText(),
                province.getContentText(),
                check.isChecked,
            )
        }
    }

    private fun updateNextButton() {
        // Every listed field must be non-blank and the box must be ticked. The building field
        // counts only when visible, so a type 0 form with a blank building field keeps Next
        // disabled, while type 2 ignores it.
        nextStep.isEnabled = selectedCountry != null &&
                curLiveCountry.getContentText().isNotBlank() &&
                postCode.getContentText().isNotBlank() &&
                unitNumber.getContentText().isNotBlank() &&
                (buildingNumber.visibility == View.GONE ||
                        buildingNumber.visibility == View.VISIBLE && buildingNumber.getContentText().isNotBlank()) &&
                street.getContentText().isNotBlank() &&
                city.getContentText().isNotBlank() &&
                province.getContentText().isNotBlank() &&
                check.isChecked
    }

    override fun onDestroyView() {
        // Watchers are removed and the local presenter is destroyed before the view goes away, so
        // no edit or callback reaches a released view.
        postCode.removeContentTextWatcher(this)
        unitNumber.removeContentTextWatcher(this)
        buildingNumber.removeContentTextWatcher(this)
        street.removeContentTextWatcher(this)
        city.removeContentTextWatcher(this)
        province.removeContentTextWatcher(this)
        selectedCountry = null
        presenter?.destroy()
        presenter = null
        super.onDestroyView()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: android.content.Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or any other request code leaves the current country unchanged.
        if (requestCode == 100 && resultCode == android.app.Activity.RESULT_OK) {
            // A missing extra yields null, so the country field is cleared and Next becomes
            // disabled.
            selectedCountry = data?.getSerializableExtra("key_result") as CountryBean?
            curLiveCountry.setContentText(selectedCountry?.displayName)
            syncAddressToPresenter(false)
            updateNextButton()
        }
    }
}

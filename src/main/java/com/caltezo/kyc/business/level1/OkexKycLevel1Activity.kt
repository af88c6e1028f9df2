/*
 * Runs a level-one identity form whose fields change with the chosen nationality. "CN" shows a
 * full name and an 18-character ID card number. "VN" shows first and last name plus a chosen
 * document type and number. Any other country shows first and last name plus a passport number. On
 * creation the presenter is attached and asked to restore saved input from the intent extras, and
 * it answers through showSavedOkexForm or showSavedIntlForm. Each text edit, document pick or
 * country result saves the draft through the presenter; click listeners exist only between
 * onResume and onPause, and a successful submit posts an RxBus event and closes the screen.
 */
package com.caltezo.kyc.business.level1

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.caltezo.biz.report.DataReporter
import com.caltezo.biz.report.data.bean.SimpleEvent
import com.caltezo.core.base.BaseActivity
import com.caltezo.kyc.R
import com.caltezo.kyc.base.KycBottomListBaseDFragment
import com.caltezo.kyc.base.KycListItem
import com.caltezo.kyc.bean.CountryBean
import com.caltezo.kyc.business.country.KycChoiceCountryActivity
import com.caltezo.kyc.business.level1.okex.OkexKycLevel1Contract
import com.caltezo.kyc.business.level1.okex.OkexKycLevel1PresenterImpl
import com.caltezo.kyc.business.level3.KycVideoGuideFragment
import com.caltezo.kyc.customView.KycInputView
import com.caltezo.kyc.customView.VideoGuideClickView
import com.caltezo.rxutils.RxBus

class OkexKycLevel1Activity : BaseActivity(), TextWatcher, View.OnClickListener,
    KycBottomListBaseDFragment.OnItemClickListener, OkexKycLevel1Contract.OkexKycLevel1View {
    /**
     * Set true in onResume and false in onPause; setupWindow returns it as is.
     */
    var resumed = false

    override fun setupWindow(): Boolean = resumed

    override fun getLayoutId(): Int {
        return R.layout.activity_okex_kyc_level1
    }

    /**
     * Binds every view before the presenter is created, so the view callbacks that restoreForm can
     * trigger find all lateinit fields initialized.
     */
    override fun initData() {
        DataReporter.saveSimpleEvents(SimpleEvent("kyc1_view"))

        nationalityVt = findViewById(R.id.level1_nationality)
        fullNameVt = findViewById(R.id.level1_full_name)
        idCardVt = findViewById(R.id.level1_id_card)
        firstNameVt = findViewById(R.id.level1_first_name)
        lastNameVt = findViewById(R.id.level1_last_name)
        passportVt = findViewById(R.id.level1_passport)
        documentTypeVt = findViewById(R.id.level1_identity_document_type)
        documentVt = findViewById(R.id.level1_identity_document)
        documentAttentionVt = findViewById(R.id.level1_requirements)

        submitBtn = findViewById(R.id.submit_level1)

        // One watcher instance, this activity, is shared by all six editable fields, so a change
        // in any of them runs afterTextChanged.
        fullNameVt.addContentTextWatcher(this)
        idCardVt.addContentTextWatcher(this)
        firstNameVt.addContentTextWatcher(this)
        lastNameVt.addContentTextWatcher(this)
        passportVt.addContentTextWatcher(this)
        documentVt.addContentTextWatcher(this)

        mPresenter = OkexKycLevel1PresenterImpl()
        mPresenter?.attachView(this)

        // Either extra may be absent, in which case getStringExtra yields null and the presenter
        // receives null.
        mPresenter?.restoreForm(
            intent.getStringExtra(INTENT_EXTRA_NATIONALITY_ID),
            intent.getStringExtra(INTENT_EXTRA_LEVEL1_BODY)
        )
    }

    /**
     * Selected nationality; while null, submitForm saves nothing and updateSubmitState disables
     * submit through its country check.
     */
    private var country: CountryBean? = null
    private lateinit var nationalityVt: KycInputView
    private lateinit var fullNameVt: KycInputView
    private lateinit var idCardVt: KycInputView
    private lateinit var firstNameVt: KycInputView
    private lateinit var lastNameVt: KycInputView
    private lateinit var passportVt: KycInputView
    private lateinit var documentTypeVt: KycInputView
    private lateinit var documentVt: KycInputView
    private lateinit var documentAttentionVt: TextView
    /**
     * Document choice used only for "VN"; its id (2 for national ID, 0 for passport) is what
     * submitIntlLevel1 receives.
     */
    private var documentType: KycListItem? = null

    private lateinit var submitBtn: TextView

    private var mPresenter: OkexKycLevel1Contract.OkexKycLevel1Presenter? = null

    private var videoGuideFragment: KycVideoGuideFragment? = null

    override fun onClick(view: View) {
        if (view.id == R.id.level1_nationality) {
            KycChoiceCountryActivity.start(this, REQ_CHOICE_COUNTRY)
        } else if (view.id == R.id.level1_identity_document_type) {
            showDocumentType()
        } else if (view.id == R.id.submit_level1) {
            // The country id picks the presenter call and the fields sent: "VN" passes the chosen
            // document number and type id, and every other non-"CN" country passes the passport
            // number with type 0.
            when (country!!.id) {
                "CN" ->
                    mPresenter?.submitOkexLevel1(country!!.id, fullNameVt.getContentText(), idCardVt.getContentText())
                "VN" ->
                    mPresenter?.submitIntlLevel1(
                        country!!.id,
                        firstNameVt.getContentText(),
                        lastNameVt.getContentText(),
                        documentVt.getContentText(),
                        documentType!!.id
                    )
                else ->
                    mPresenter?.submitIntlLevel1(
                        country!!.id,
                        firstNameVt.getContentText(),
                        lastNameVt.getContentText(),
                        passportVt.getContentText(),
                        0
                    )
            }
        } else if (view.id == R.id.kyc_video_guide_btn) {
            // Closes the guide dialog that showForbiddenMessage opened, if one was created.
            videoGuideFragment?.dismissAllowingStateLoss()
        }
    }

    /**
     * Created lazily once by showDocumentType and reused on later openings.
     */
    private var bottomList: KycBottomListBaseDFragment? = null
    /**
     * Positions follow the list built in showDocumentType: 0 is national ID and 1 is passport. The
     * third item, cancel, matches neither branch and leaves the current choice unchanged. After a
     * pick the draft is saved with the new type.
     */
    override fun onItemClick(position: Int, bean: KycListItem) {
        if (position == 0) {
            documentType = bean
            documentTypeVt.setContentText(bean.title)
            documentVt.setTitle(getString(R.string.kyc_national_id_number))
            documentVt.setContentHint(getString(R.string.kyc_please_input_self_national_id_number))
            submitForm()
        } else if (position == 1) {
            documentType = bean
            documentTypeVt.setContentText(bean.title)
            documentVt.setTitle(getString(R.string.kyc_passport_number))
            documentVt.setContentHint(getString(R.string.kyc_please_input_self_passport))
            submitForm()
        }
    }

    /**
     * A blank message falls back to the generic notes string; the single page goes into a fresh
     * guide fragment on each call.
     */
    override fun showForbiddenMessage(message: String) {
        val pages = ArrayList<View>(1)
        pages.add(
            VideoGuideClickView(
                this, getString(R.string.kyc_notice),
                message.ifBlank { getString(R.string.kyc_notes) }, getString(R.string.kyc_video_got_desc),
                this
            )
        )

        // Replaces any earlier reference, so onClick dismisses only the most recently shown guide.
        videoGuideFragment = KycVideoGuideFragment.newInstance(true)
        videoGuideFragment?.setPages(pages)
        videoGuideFragment?.showGuide(fragmentManager)
    }

    /**
     * The layout is switched first so the right fields are visible. Values are then written with
     * the watchers removed, so filling them does not run afterTextChanged and re-save the draft
     * once per field.
     */
    override fun showSavedOkexForm(
        nationalityId: String,
        country: CountryBean?,
        fullName: String?,
        idCard: String?
    ) {
        handleNationalityIdUpdate(nationalityId)
        this.country = country
        nationalityVt.setContentText(country?.displayName ?: "")

        fullNameVt.removeContentTextWatcher(this)
        idCardVt.removeContentTextWatcher(this)
        fullNameVt.setContentText(fullName)
        fullNameVt.getFilters()
        idCardVt.setContentText(idCard)
        fullNameVt.addContentTextWatcher(this)
        idCardVt.addContentTextWatcher(this)

        updateSubmitState()
    }

    /**
     * Same order as showSavedOkexForm. For "VN" the saved document type and number fill the
     * document fields and passport is ignored; for other countries only passport is used and
     * documentNumber is ignored.
     */
    override fun showSavedIntlForm(
        nationalityId: String,
        country: CountryBean?,
        firstName: String?,
        lastName: String?,
        passport: String?,
        documentType: Int?,
        documentNumber: String?
    ) {
        handleNationalityIdUpdate(nationalityId)
        this.country = country
        nationalityVt.setContentText(country?.displayName ?: "")

        firstNameVt.removeContentTextWatcher(this)
        lastNameVt.removeContentTextWatcher(this)
        documentVt.removeContentTextWatcher(this)

        firstNameVt.setContentText(firstName)
        firstNameVt.getFilters()
        lastNameVt.setContentText(lastName)

        when (nationalityId) {
            "VN" -> {
                // A missing saved type defaults to 2, national ID; createDocumentType also maps
                // any unknown value to 2.
                this.documentType = createDocumentType(documentType ?: 2)
                documentTypeVt.setContentText(this.documentType!!.title)
                // Only ids 2 and 0 relabel the number field; for id 1 the title and hint stay as
                // they were.
                when (this.documentType!!.id) {
                    2 -> {
                        documentVt.setTitle(getString(R.string.kyc_national_id_number))
                        documentVt.setContentHint(getString(R.string.kyc_please_input_self_national_id_number))
                    }

                    0 -> {
                        documentVt.setTitle(getString(R.string.kyc_passport_number))
                        documentVt.setContentHint(getString(R.string.kyc_please_input_self_passport))
                    }
                }
                documentVt.setContentText(documentNumber)
            }

            else -> {
                passportVt.setContentText(passport)
            }
        }

        firstNameVt.addContentTextWatcher(this)
        lastNameVt.addContentTextWatcher(this)
        documentVt.addContentTextWatcher(this)

        updateSubmitState()
    }


    /**
     * Maps a type code to a list item: -1 is the cancel entry, 0 passport, 1 driver license, and
     * every other value becomes the national ID item with id 2. For example, 7 yields id 2.
     */
    private fun createDocumentType(type: Int): KycListItem {
        return when (type) {
            -1 -> {
                KycListItem(-1, getString(R.string.kyc_cancel))
            }

            0 -> KycListItem(0, getString(R.string.kyc_passport))
            1 -> KycListItem(1, getString(R.string.kyc_driver_license))
            else -> {// 2
                KycListItem(2, getString(R.string.kyc_national_id))
            }
        }
    }

    /**
     * Only toggles visibility and labels. Field contents are left as typed, so values in hidden
     * fields survive a country switch. For "VN" a default national-ID choice is made only when
     * none exists, which keeps an earlier pick.
     */
    private fun handleNationalityIdUpdate(nationalityId: String) {
        when (nationalityId) {
            "CN" -> {
                firstNameVt.visibility = View.GONE
                lastNameVt.visibility = View.GONE
                passportVt.visibility = View.GONE

                documentTypeVt.visibility = View.GONE
                documentVt.visibility = View.GONE
                documentAttentionVt.visibility = View.GONE

                fullNameVt.visibility = View.VISIBLE
                idCardVt.visibility = View.VISIBLE
            }

            "VN" -> {
                fullNameVt.visibility = View.GONE
                idCardVt.visibility = View.GONE
                firstNameVt.visibility = View.VISIBLE
                lastNameVt.visibility = View.VISIBLE
                passportVt.visibility = View.GONE

                documentTypeVt.visibility = View.VISIBLE
                documentVt.visibility = View.VISIBLE
                documentAttentionVt.visibility = View.VISIBLE
                if (documentType == null) {
                    documentType = createDocumentType(2)
                    documentTypeVt.setContentText(documentType!!.title)
                    documentVt.setTitle(getString(R.string.kyc_national_id_number))
                    documentVt.setContentHint(getString(R.string.kyc_please_input_self_national_id_number))
                }
            }

            else -> {
                fullNameVt.visibility = View.GONE
                idCardVt.visibility = View.GONE
                firstNameVt.visibility = View.VISIBLE
                lastNameVt.visibility = View.VISIBLE
                passportVt.visibility = View.VISIBLE

                documentTypeVt.visibility = View.GONE
                documentVt.visibility = View.GONE
                documentAttentionVt.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Items are national ID, passport and cancel, in that order; this order fixes the positions
     * that onItemClick checks.
     */
    private fun showDocumentType() {
        if (bottomList == null) {
            bottomList = KycBottomListBaseDFragment.newInstance()
            bottomList?.setListener(this)
            val items = ArrayList<KycListItem>(3)
            items.add(createDocumentType(2))
            items.add(createDocumentType(0))
            items.add(createDocumentType(-1))
            bottomList?.setItems(items)
        }
        bottomList?.showBottomList(fragmentManager)
    }

    /**
     * Saves the draft and then re-evaluates the submit button; the two other TextWatcher callbacks
     * below are required by the interface but do nothing.
     */
    override fun afterTextChanged(editable: Editable?) {
        submitForm()
        updateSubmitState()
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    /**
     * For "CN" the ID card text must be exactly 18 characters, so 17 characters keep the button
     * disabled. A null country falls to the last branch, where the country check disables it.
     */
    private fun updateSubmitState() {
        submitBtn.isEnabled = when (country?.id) {
            "CN" -> {
                country != null &&
                    fullNameVt.getContentText().isNotBlank() &&
                    idCardVt.getContentText().isNotBlank() &&
                    idCardVt.getContentText().length == 18
            }

            "VN" -> {
                country != null &&
                    firstNameVt.getContentText().isNotBlank() &&
                    lastNameVt.getContentText().isNotBlank() &&
                    documentType != null &&
                    documentVt.getContentText().isNotBlank()
            }

            else -> {
                country != null &&
                    firstNameVt.getContentText().isNotBlank() &&
                    lastNameVt.getContentText().isNotBlank() &&
                    passportVt.getContentText().isNotBlank()
            }
        }
    }

    /**
     * The presenter save call is chosen by country id; for "VN" the documentType id may be null if
     * no type has been set.
     */
    private fun submitForm() {
        if (country == null) return
        when (country?.id) {
            "CN" -> {
                mPresenter?.saveOkexForm(
                    country?.id,
                    fullNameVt.getContentText(), idCardVt.getContentText()
                )
            }

            "VN" -> {
                mPresenter?.saveIntlIdForm(
                    country?.id,
                    firstNameVt.getContentText(), lastNameVt.getContentText(),
                    documentType?.id, documentVt.getContentText()
                )
            }

            else -> {
                mPresenter?.savePassportForm(
                    country?.id,
                    firstNameVt.getContentText(), lastNameVt.getContentText(),
                    passportVt.getContentText()
                )
            }
        }
    }

    /**
     * Notifies RxBus subscribers with the "event_update_kycinfo" event, then closes this screen.
     */
    override fun onKycSubmitSuccess() {
        RxBus.post("event_update_kycinfo")
        finish()
    }

    companion object Launcher {
        /**
         * Passes the nationality and saved body as string extras that initData reads back under
         * the same keys.
         */
        fun start(activity: Activity, nationalityId: String?, level1Body: String?) {
            activity.startActivity(Intent(activity, OkexKycLevel1Activity::class.java).apply {
                putExtra(INTENT_EXTRA_NATIONALITY_ID, nationalityId)
                putExtra(INTENT_EXTRA_LEVEL1_BODY, level1Body)
            })
        }

        const val INTENT_EXTRA_NATIONALITY_ID = "nationalityId"
        const val INTENT_EXTRA_LEVEL1_BODY = "level1Body"
        /**
         * Request code that onActivityResult matches for the country picker result.
         */
        private const val REQ_CHOICE_COUNTRY = 100
    }

    /**
     * Listeners are attached here and cleared in onPause, so clicks are handled only while the
     * screen is resumed. The presenter's IP check runs on every resume, not only the first.
     */
    override fun onResume() {
        super.onResume()
        resumed = true
        nationalityVt.setOnClickListener(this)
        documentTypeVt.setOnClickListener(this)
        submitBtn.setOnClickListener(this)

        mPresenter?.checkIpAllowed()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        nationalityVt.setOnClickListener(null)
        documentTypeVt.setOnClickListener(null)
        submitBtn.setOnClickListener(null)
    }

    /**
     * Watchers and presenter are released before super.onDestroy; clearing mPresenter turns any
     * later ?. presenter calls into no-ops.
     */
    override fun onDestroy() {
        fullNameVt.removeContentTextWatcher(this)
        idCardVt.removeContentTextWatcher(this)
        firstNameVt.removeContentTextWatcher(this)
        lastNameVt.removeContentTextWatcher(this)
        passportVt.removeContentTextWatcher(this)
        documentVt.removeContentTextWatcher(this)

        mPresenter?.destroy()
        mPresenter = null

        super.onDestroy()
    }

    /**
     * Only RESULT_OK from the country picker is handled. The CountryBean under "key_result"
     * replaces country, the layout switches to its id (falling back to "CN" when the id is null),
     * and then the draft and submit state are refreshed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQ_CHOICE_COUNTRY -> {
                    country = data?.getSerializableExtra("key_result") as CountryBean
                    nationalityVt.setContentText(country?.displayName ?: "")
                    handleNationalityIdUpdate(country?.id ?: "CN")
                    submitForm()
                    updateSubmitState()
                }
            }
        }
    }
}

/*
 * Runs the KYC home screen. It fetches the user's verification records and shows a status row for
 * each of three levels. It then decides whether to show a result, detail or dialog, and sends each
 * tap to the level, face-check, video or big-trading flow it belongs to. attachView starts the
 * first load and subscribes to an update event. Every network reply lands in a BaseHttpCallback
 * built with this presenter, the same key destroy passes to SubHelper.unsubscribe. loadKycInfo
 * fills countryCode, newView, manualFlag and kycInfos, which the start and on* methods read later,
 * while faceUrl caches the face-check address.
 */
package com.caltezo.kyc.business.home

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.support.v4.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.caltezo.biz.config.require
import com.caltezo.biz.config.toApiUrl
import com.caltezo.biz.report.DataReporter
import com.caltezo.biz.report.data.bean.SimpleEvent
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.BigTradingVerifyBean
import com.caltezo.kyc.bean.BigTradingVerifyCheakBean
import com.caltezo.kyc.bean.IntlKycLevel1Body
import com.caltezo.kyc.bean.KycInfoListBean
import com.caltezo.kyc.bean.OkexKycLevel1Body
import com.caltezo.kyc.business.country.CountryRepository
import com.caltezo.kyc.business.level1.OkexKycLevel1Activity
import com.caltezo.kyc.business.level2.cn.OkexKycLevel2HoldActivity
import com.caltezo.kyc.business.level2.cn.OkexKycLevel2IdCardActivity
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherActivity
import com.caltezo.kyc.business.level3.KycVideoActivity
import com.caltezo.kyc.constants.KycModuleName
import com.caltezo.kyc.net.BigTradingVerifyApiService
import com.caltezo.kyc.net.KycApiService
import com.caltezo.orouter.ORouter
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper
import pub.devrel.easypermissions.EasyPermissions

/**
 * Every call on the view field is made through a safe call, because destroy sets the field to null
 * and network replies can still arrive afterwards.
 */
class KycHomePresenter : KycResultContract.KycResultPresenter {

    /**
     * Set in attachView and cleared in destroy; callbacks that arrive after destroy find it null
     * and skip their UI work.
     */
    private var view: KycResultContract.KycResultView? = null
    /**
     * Country id from the last successful load: "CN" selects the domestic renderer and level-2
     * routing, and any other value selects the international ones. While it is null or blank, load
     * errors are only toasted instead of showing the retry dialog.
     */
    private var countryCode: String? = null
    /**
     * Server switch for the newer domestic level-2 flow (web face check instead of the hold and
     * ID-card screens); startLevel2, updateStatusView and showKycResult all read it.
     */
    private var newView: Boolean = false
    /**
     * When set together with newView, level 2 is treated as manual review: the row shows continue,
     * startLevel2 opens the result activity, and showKycResult shows the detail view.
     */
    private var manualFlag: Boolean = false
    /**
     * Records from the last load; it stays empty until the first successful reply, so every level
     * lookup returns null before then.
     */
    private var kycInfos: List<KycInfoListBean.PersonalBean.KycInfoBean> = emptyList()
    /**
     * Cached face-check URL, filled by either a silent prefetch or a user-started fetch; once it
     * is set, startFaceVerify opens it without another request.
     */
    private var faceUrl: String? = null
    /**
     * True only while a fetch started through startFaceVerify is pending; startLevel2 returns
     * early during that time, so repeated taps don't stack requests.
     */
    private var faceLoading = false

    /**
     * Colour ints resolved in attachView: primary marks rows the user can act on or that are in
     * progress, subtitle marks finished or locked rows.
     */
    private var primaryColor = 0
    private var subtitleColor = 0

    override fun reload() {
    }

    /**
     * Stores the view, starts a load with the loading indicator, and reloads silently (no
     * indicator) whenever the update event is posted on RxBus.
     */
    override fun attachView(view: KycResultContract.KycResultView) {
        this.view = view
        loadKycInfo(true)
        // The callback is built with this presenter, the same object destroy passes to
        // SubHelper.unsubscribe.
        RxBus.observe("event_update_kycinfo").subscribe(object : RxBus.EventCallback<String>(this) {
            override fun onEvent(data: String) {
                loadKycInfo(false)
            }
        })
        // Both colours are resolved from the view's host context so the status renderers can use
        // them.
        primaryColor = ContextCompat.getColor(view.getHostContext(), R.color.primary_blue_color)
        subtitleColor = ContextCompat.getColor(view.getHostContext(), R.color.subtitle_color)
    }

    override fun detachView() {
    }

    /**
     * Opens level 1 with countryCode and the stored level-1 info, or with null info when there is
     * no level-1 record yet.
     */
    override fun startKyc(activity: Activity) {
        val level1 = findKycInfoByLevel(1, kycInfos)
        OkexKycLevel1Activity.start(activity, countryCode, level1?.info)
    }

    /**
     * With a cached URL it opens the page right away and marks the view as needing a refresh.
     * Without one it fetches in start mode, which opens the URL once the reply arrives.
     */
    private fun startFaceVerify(faceId: Long) {
        if (faceUrl != null) {
            // 已有人脸识别地址
            view?.openUrl(faceUrl!!)
            view?.setNeedsRefresh(true)
        } else {
            fetchFaceUrl(faceId, true)
        }
    }

    /**
     * Routes the level-2 tap by country and flow. Domestic new flow: no record or flag 3 goes to
     * the web face page, manual review goes to the result activity, and any other flag goes to
     * startFaceVerify with the record's kycId. Domestic old flow: flag 0 resumes the hold screen
     * and anything else opens the ID-card screen. Other countries open the overseas screen.
     */
    override fun startLevel2(activity: Activity) {
        if (faceLoading) {
            return
        }
        if (countryCode == "CN") {
            // 国内kyc
            val level2 = findKycInfoByLevel(2, kycInfos)
            if (newView) {
                // 国内大陆新页面流程
                if (level2 == null) {
                    // 未申请，跳H5人脸识别
                    ORouter.create(activity)
                            .put("url", "KEY_KYC_FACE_URL".require<String>().toApiUrl())
                            .put("title", activity.getString(R.string.kyc_certification))
                            .nav("web")
                    // The web page URL is the config value under KEY_KYC_FACE_URL turned into an
                    // API URL and opened through the router's "web" route; a kyc2_view event is
                    // saved on each visit.
                    DataReporter.saveSimpleEvents(SimpleEvent("kyc2_view"))
                } else {
                    if (manualFlag) {
                        // 人工审核
                        val failReason = level2.failReason
                        // Null fail reasons and tips are replaced by empty strings; this presenter
                        // is passed along as the handler for the result page's actions.
                        OkexKycResultActivity.startKycResult(activity, 2, true, 1, failReason ?: "", level2.passTip2 ?: "", this)
                    } else {
                        if (level2.levelFlag == 3) {
                            // 活体未通过，跳h5人脸识别
                            ORouter.create(activity)
                                    .put("url", "KEY_KYC_FACE_URL".require<String>().toApiUrl())
                                    .put("title", activity.getString(R.string.kyc_certification))
                                    .nav("web")
                            DataReporter.saveSimpleEvents(SimpleEvent("kyc2_view"))
                        } else {
                            startFaceVerify(level2.kycId)
                        }
                    }
                }
            } else {
                // 老流程
                if (level2 != null && level2.levelFlag == 0) {
                    // Only flag 0 resumes the hold screen, and it does so with the existing
                    // record's kycId.
                    OkexKycLevel2HoldActivity.start(activity, level2.kycId, countryCode!!, if (level2 == null) null else level2.info)
                } else {
                    OkexKycLevel2IdCardActivity.start(activity, countryCode!!, if (level2 == null) null else level2.info)
                }
            }
        } else {
            // 海外kyc
            val level1 = findKycInfoByLevel(1, kycInfos)
            val info = level1?.info
            val level2 = findKycInfoByLevel(2, kycInfos)
            // The overseas screen gets the level-1 info, plus the level-2 info or null when there
            // is no level-2 record.
            OkexKycLevel2OtherActivity.start(activity, countryCode!!, info!!, if (level2 == null) null else level2.info)
        }
    }

    /**
     * Starts the video flow for the stored country only when all four permissions are already
     * granted. Otherwise it asks EasyPermissions to request them, with the rationale string and
     * request code 12345, and launches nothing in this call.
     */
    override fun startManualApply(activity: Activity) {
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            KycVideoActivity.startKycLevel(countryCode!!, activity)
        } else {
            EasyPermissions.requestPermissions(activity, activity.getString(R.string.kyc_no_permission_des),
                    12345,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    /**
     * Asks the server for the big-trading state and maps its status. Statuses 0 and 4 start the
     * video when permitted, 1 shows the verifying toast, 2 opens the result page with 0 and an
     * empty reason, and 3 opens it with 1 and the rejection reason. Any other status only hides
     * the loader.
     */
    override fun startBigTradingVerify(activity: Activity) {
        view?.showLoading()
        ServiceManager.getService(BigTradingVerifyApiService::class.java)
                .bigTaradingVerifyCheck()
                .subscribe(object : BaseHttpCallback<BaseResp<BigTradingVerifyCheakBean>>(this@KycHomePresenter) {
                    override fun onResponse(response: BaseResp<BigTradingVerifyCheakBean>?): Boolean {
                        view?.hideLoading()
                        if (response != null && response.code == 0 && response.data != null) {
                            when (response.data.status) {
                                0 -> {
                                    startVideoIfPermitted(activity)
                                }
                                1 -> {
                                    R.string.big_trading_verifying.showToastRes()
                                }
                                2 -> {
                                    OkexKycResultActivity.startBigTradingResult(activity, 0, "", this@KycHomePresenter)
                                }
                                3 -> {
                                    OkexKycResultActivity.startBigTradingResult(activity, 1, response.data.rejectReason ?: "", this@KycHomePresenter)
                                }
                                4 -> {
                                    startVideoIfPermitted(activity)
                                }
                            }
                        } else {
                            // A null reply or a non-zero code shows the server message when it has
                            // text, and the generic KYC error string otherwise.
                            if (response?.msg.isNullOrBlank()) {
                                R.string.err_kyc.showToastRes()
                            } else {
                                response?.msg?.let { it.showToastText() }
                            }
                        }
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        view?.hideLoading()
                        // Transport failures follow the same toast rule, using the exception
                        // message.
                        if (e?.message.isNullOrBlank()) {
                            R.string.err_kyc.showToastRes()
                        } else {
                            e?.message?.let { it.showToastText() }
                        }
                        return false
                    }

                })
    }

    /**
     * Uses the same four-permission gate and request code as startManualApply, but launches the
     * big-trading video mode instead.
     */
    private fun startVideoIfPermitted(activity: Activity) {
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            KycVideoActivity.startBtv(activity)
        } else {
            EasyPermissions.requestPermissions(activity, activity.getString(R.string.kyc_no_permission_des),
                    12345,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    /**
     * Fetches all KYC records and refreshes the whole screen. On success it overwrites the four
     * shared fields, then runs showKycResult and the country's status renderer. When the module
     * name matches the checked string, it also runs the big-trading check. isShowLoading controls
     * both showing and hiding the loader, so silent reloads never touch it.
     */
    override fun loadKycInfo(isShowLoading: Boolean) {
        if (isShowLoading) {
            view?.showLoading()
        }
        ServiceManager.getService(KycApiService::class.java)
                .getKycInfo()
                .subscribe(object : BaseHttpCallback<BaseResp<KycInfoListBean>>(this@KycHomePresenter) {
                    override fun onResponse(response: BaseResp<KycInfoListBean>?): Boolean {
                        if (isShowLoading) {
                            view?.hideLoading()
                        }
                        // A reply counts as success only with code 0 and a non-null personal
                        // block; anything else goes to showUploadError with the server message.
                        if (response != null && response.code == 0 && response.data.personal != null) {
                            countryCode = response.data.personal!!.countryId
                            newView = response.data.personal!!.newView
                            manualFlag = response.data.personal!!.manualFlag
                            // A null record list becomes an empty list, which both renderers show
                            // as level 1 still to verify.
                            kycInfos = response.data.personal!!.kycInfo ?: ArrayList(3)
                            showKycResult(kycInfos)
                            if (countryCode == "CN") {
                                updateStatusView(kycInfos)
                            } else {
                                updateIntlStatusView(kycInfos)
                            }
                            if (KycModuleName.name == "okex_kyc") {
                                checkBigTradingVerify(kycInfos)
                            }

                        } else {
                            showUploadError(response?.msg)
                        }
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        if (isShowLoading) {
                            view?.hideLoading()
                        }
                        showUploadError(e?.message)
                        return false
                    }

                })
    }

    /**
     * Before a country is known (null or blank), a failure is only toasted. After that it shows a
     * modal dialog that neither back nor an outside touch can dismiss: retry reloads with the
     * loader, and cancel finishes the host activity.
     */
    private fun showUploadError(msg: String?) {
        if (view != null) {
            if (countryCode.isNullOrBlank()) {
                if (msg.isNullOrBlank()) {
                    R.string.err_kyc.showToastRes()
                } else {
                    msg.showToastText()
                }
            } else {
                val dialogBuilder = AlertDialog.Builder(view?.getHostActivity())
                dialogBuilder.setMessage(R.string.kyc_upload_fail)
                dialogBuilder.setCancelable(false)
                dialogBuilder.setPositiveButton(R.string.kyc_upload_retry) { di, _ ->
                    // 重新获取KYC信息
                    di.cancel()
                    loadKycInfo(true)
                }
                dialogBuilder.setNegativeButton(R.string.kyc_cancel) { di, _ ->
                    // 取消
                    di.cancel()
                    view?.getHostActivity()?.finish()
                }
                val dialog = dialogBuilder.create()
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
            }

        }
    }

    /**
     * Renders the three domestic rows in order. complete records progress: 1 once level 1 is
     * verified (flag 2), 2 once level 2 is verified. Later rows use it to choose between a
     * primary-coloured actionable label and a subtitle-coloured locked one. A missing level-1 or
     * level-2 record fills the remaining rows and returns, so level 3 is rendered only when both
     * records exist.
     */
    private fun updateStatusView(kycInfos: List<KycInfoListBean.PersonalBean.KycInfoBean>) {
        var complete = 0
        for (i in 1..3) {
            when (i) {
                1 -> {
                    val levelOne = findKycInfoByLevel(1, kycInfos) ?: run {
                        view?.showLevel1Status(R.string.kyc_status_to_verify, primaryColor, true)
                        view?.showLevel2Status(R.string.kyc_status_complete_level1, subtitleColor, false)
                        view?.showLevel3Status(R.string.kyc_status_complete_level1, subtitleColor, false)
                        return
                    }
                    when (levelOne.levelFlag) {
                        1 -> view?.showLevel1Status(R.string.kyc_status_verifying, primaryColor, false)
                        2 -> {
                            complete = 1
                            // 显示用户姓名以及打码后的证件号
                            val form = JSON.parseObject(levelOne.info, OkexKycLevel1Body.LevelOneForm::class.java)
                            val maskStr = StringBuilder()
                            val len = form.idCard.length
                            var index = 0
                            for (char in form.idCard) {
                                if (index > 5 && index < len - 4) {
                                    maskStr.append('X')
                                } else {
                                    maskStr.append(char)
                                }
                                index++
                            }
                            view?.showLevel1Text("${form.fullName},$maskStr", subtitleColor, false)
                        }
                        3 -> view?.showLevel1Status(R.string.kyc_status_reject, primaryColor, true)
                    }
                }
                2 -> {
                    // With no level-2 record, level 2 is offered only if level 1 passed, and level
                    // 3 asks for whichever level comes first.
                    val levelTwo = findKycInfoByLevel(2, kycInfos) ?: run {
                        if (complete == 1) {
                            view?.showLevel2Status(R.string.kyc_status_to_verify, primaryColor, true)
                            view?.showLevel3Status(R.string.kyc_status_complete_level2, subtitleColor, false)
                        } else {
                            view?.showLevel2Status(R.string.kyc_status_complete_level1, subtitleColor, false)
                            view?.showLevel3Status(R.string.kyc_status_complete_level1, subtitleColor, false)
                        }
                        return
                    }
                    when (levelTwo.levelFlag) {
                        // Flag 0 is shown as continue; the international renderer has no case for
                        // it.
                        0 -> view?.showLevel2Status(R.string.kyc_status_continue, primaryColor, true)
                        1 -> view?.showLevel2Status(R.string.kyc_status_verifying, primaryColor, false)
                        2 -> {
                            complete = 2
                            view?.showLevel2Status(R.string.kyc_status_verified, subtitleColor, false)
                        }
                        3 -> {
                            // A rejection is offered as actionable only when level 1 passed.
                            if (complete == 1) {
                                view?.showLevel2Status(R.string.kyc_status_reject, primaryColor, true)
                            } else {
                                view?.showLevel2Status(R.string.kyc_status_reject, subtitleColor, false)
                            }
                        }
                    }
                    // In the new flow, an unfinished face check (faceStatus not 2) prefetches the
                    // URL without opening it. It also relabels flags 1 and 2 as continue and
                    // lowers complete to 1, so level 3 stays locked even after a verified flag.
                    // Manual review likewise forces continue and complete 1.
                    if (newView) {
                        if (levelTwo.faceStatus != 2) {
                            // 新流程：预取人脸识别地址
                            fetchFaceUrl(levelTwo.kycId, false)
                            when (levelTwo.levelFlag) {
                                1, 2 -> {
                                    view?.showLevel2Status(R.string.kyc_status_continue, primaryColor, true)
                                }
                            }
                            complete = 1
                        }
                        if (manualFlag) {
                            view?.showLevel2Status(R.string.kyc_status_continue, primaryColor, true)
                            complete = 1
                        }
                    }
                }
                // With no level-3 record, the row shows to-verify only when complete is 2;
                // otherwise it names the first unfinished level. A rejection is actionable only at
                // complete 2, and a flag outside 1–3 leaves the row unchanged.
                3 -> {
                    // 视频
                    val levelThree = findKycInfoByLevel(3, kycInfos)
                    if (levelThree == null) {
                        when {
                            complete == 2 -> view?.showLevel3Status(R.string.kyc_status_to_verify, primaryColor, true)
                            complete == 1 -> view?.showLevel3Status(R.string.kyc_status_complete_level2, subtitleColor, false)
                            else -> view?.showLevel3Status(R.string.kyc_status_complete_level1, subtitleColor, false)
                        }
                    } else {
                        when (levelThree.levelFlag) {
                            1 -> view?.showLevel3Status(R.string.kyc_status_verifying, primaryColor, false)
                            2 -> view?.showLevel3Status(R.string.kyc_status_verified, subtitleColor, false)
                            3 -> {
                                if (complete == 2) {
                                    view?.showLevel3Status(R.string.kyc_status_reject, primaryColor, true)
                                } else {
                                    view?.showLevel3Status(R.string.kyc_status_reject, subtitleColor, false)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * International version of updateStatusView with the same complete bookkeeping. It masks the
     * passport number instead of an ID, has no level-2 flag 0 case, and has no face-check or
     * manual-review overrides.
     */
    private fun updateIntlStatusView(kycInfos: List<KycInfoListBean.PersonalBean.KycInfoBean>) {
        var complete = 0
        for (i in 1..3) {
            when (i) {
                1 -> {
                    val levelOne = findKycInfoByLevel(1, kycInfos) ?: run {
                        view?.showLevel1Status(R.string.kyc_status_to_verify, primaryColor, true)
                        view?.showLevel2Status(R.string.kyc_status_complete_level1, subtitleColor, false)
                        view?.showLevel3Status(R.string.kyc_status_complete_level1, subtitleColor, false)
                        return
                    }
                    when (levelOne.levelFlag) {
                        1 -> view?.showLevel1Status(R.string.kyc_status_verifying, primaryColor, false)
                        2 -> {
                            complete = 1
                            // 显示用户名以及打码后的护照号
                            val form = JSON.parseObject(levelOne.info, IntlKycLevel1Body.LevelOneForm::class.java)
                            val maskStr = StringBuilder()
                            val len = form.passportNo.length
                            var index = 0
                            for (char in form.passportNo) {
                                if (index > 2 && index < len - 2) {
                                    maskStr.append('X')
                                } else {
                                    maskStr.append(char)
                                }
                                index++
                            }
                            // Shows the first name with the masked passport number, where the
                            // domestic row shows the full name.
                            view?.showLevel1Text("${form.firstName},$maskStr", subtitleColor, false)
                        }
                        3 -> view?.showLevel1Status(R.string.kyc_status_reject, primaryColor, true)
                    }
                }
                2 -> {
                    val levelTwo = findKycInfoByLevel(2, kycInfos) ?: run {
                        if (complete == 1) {
                            view?.showLevel2Status(R.string.kyc_status_to_verify, primaryColor, true)
                            view?.showLevel3Status(R.string.kyc_status_complete_level2, subtitleColor, false)
                        } else {
                            view?.showLevel2Status(R.string.kyc_status_complete_level1, subtitleColor, false)
                            view?.showLevel3Status(R.string.kyc_status_complete_level1, subtitleColor, false)
                        }
                        return
                    }
                    when (levelTwo.levelFlag) {
                        1 -> view?.showLevel2Status(R.string.kyc_status_verifying, primaryColor, false)
                        2 -> {
                            complete = 2
                            view?.showLevel2Status(R.string.kyc_status_verified, subtitleColor, false)
                        }
                        3 -> {
                            if (complete == 1) {
                                view?.showLevel2Status(R.string.kyc_status_reject, primaryColor, true)
                            } else {
                                view?.showLevel2Status(R.string.kyc_status_reject, subtitleColor, false)
                            }
                        }
                    }
                }
                3 -> {
                    // 视频
                    val levelThree = findKycInfoByLevel(3, kycInfos)
                    if (levelThree == null) {
                        when {
                            complete == 2 -> view?.showLevel3Status(R.string.kyc_status_to_verify, primaryColor, true)
                            complete == 1 -> view?.showLevel3Status(R.string.kyc_status_complete_level2, subtitleColor, false)
                            else -> view?.showLevel3Status(R.string.kyc_status_complete_level1, subtitleColor, false)
                        }
                    } else {
                        when (levelThree.levelFlag) {
                            1 -> view?.showLevel3Status(R.string.kyc_status_verifying, primaryColor, false)
                            2 -> view?.showLevel3Status(R.string.kyc_status_verified, subtitleColor, false)
                            3 -> {
                                if (complete == 2) {
                                    view?.showLevel3Status(R.string.kyc_status_reject, primaryColor, true)
                                } else {
                                    view?.showLevel3Status(R.string.kyc_status_reject, subtitleColor, false)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides whether one result view appears above the status rows, checking level 1, then level
     * 2, then level 3; the first match shows its view and returns. Level 1 under review or
     * rejected suppresses everything, and level 1 passed with no higher records shows its result.
     * Unlike findKycInfoByLevel, this loop keeps the last record of each level when a level
     * repeats.
     */
    private fun showKycResult(kycInfos: List<KycInfoListBean.PersonalBean.KycInfoBean>) {
        var levelOne: KycInfoListBean.PersonalBean.KycInfoBean? = null
        var levelTwo: KycInfoListBean.PersonalBean.KycInfoBean? = null
        var levelThree: KycInfoListBean.PersonalBean.KycInfoBean? = null
        for (kycInfo in kycInfos) {
            when (kycInfo.level) {
                1 -> {
                    levelOne = kycInfo
                }
                2 -> levelTwo = kycInfo
                3 -> levelThree = kycInfo
            }
        }
        if (levelOne != null) {
            if (levelOne.levelFlag == 3 ||
                    levelOne.levelFlag == 1) {
                // 一级KYC被拒，不显示结果页面
                // 一级KYC审核中，不显示结果页面
                return
            } else if (levelOne.levelFlag == 2 &&
                    levelTwo == null && levelThree == null) {
                // 一级KYC通过
                view?.showResult(levelOne.level, countryCode!!, levelOne.passTip1 ?: "", levelOne.passTip2 ?: "")
                return
            }
        }
        if (levelTwo != null) {
            // Manual review in the new flow wins over every level-2 flag. Otherwise level 2 counts
            // as passed only with flag 2 and no level-3 record, and in the new flow it also needs
            // faceStatus 2.
            if (newView && manualFlag) {
                // 二级KYC人工审核
                view?.showDetail(countryCode!!, levelTwo.failReason ?: "", levelTwo.passTip2 ?: "")
                return
            } else if (newView &&
                    levelTwo.levelFlag == 2 &&
                    levelTwo.faceStatus == 2 &&
                    levelThree == null) {
                // 二级KYC通过
                view?.showResult(levelTwo.level, countryCode!!, levelTwo.passTip1 ?: "", levelTwo.passTip2 ?: "")
                return
            } else if (!newView &&
                    levelTwo.levelFlag == 2 &&
                    levelThree == null) {
                // 二级KYC通过
                view?.showResult(levelTwo.level, countryCode!!, levelTwo.passTip1 ?: "", levelTwo.passTip2 ?: "")
                return
            } else if (levelTwo.levelFlag == 3) {
                view?.showDialog(levelTwo.level, countryCode!!, levelTwo.failReason ?: "", levelTwo.passTip2 ?: "")
                return
            } else if (levelTwo.levelFlag == 0 ||
                    levelTwo.levelFlag == 1) {
                // 二级KYC未完成, 或者审核中
                return
            }
        }

        // Reached when no earlier case returned, for example a passed level 2 that already has a
        // level-3 record; only a level-3 flag of 3 produces a view here.
        if (levelThree != null) {
            when (levelThree.levelFlag) {
                3 -> {
                    view?.showDialog(levelThree.level, countryCode!!, levelThree.failReason
                            ?: "", levelThree.passTip2 ?: "")
                }
            }
        }

    }

    /**
     * 查询是否可以进行大额交易验证
     */
    private fun checkBigTradingVerify(kycInfos: List<KycInfoListBean.PersonalBean.KycInfoBean>) {
        // The entry is shown only when level 3 is verified (flag 2) and the reply has code 0 and
        // pass == true; every other outcome, a failed request included, hides it.
        val levelThree = findKycInfoByLevel(3, kycInfos)
        // 三级认证通过且接口允许验证时才启用大额交易验证入口
        if (levelThree != null && levelThree.levelFlag == 2) {
            ServiceManager.getService(BigTradingVerifyApiService::class.java)
                    .loadBigTaradingVerify()
                    .subscribe(object : BaseHttpCallback<BaseResp<BigTradingVerifyBean>>(this@KycHomePresenter) {
                        override fun onResponse(response: BaseResp<BigTradingVerifyBean>?): Boolean {
                            if (response != null && response.code == 0 && response.data != null && response.data.pass == true) {
                                view?.setBigTradingVerifyVisible(true)
                            } else {
                                view?.setBigTradingVerifyVisible(false)
                            }
                            return true
                        }

                        override fun onException(e: Throwable?): Boolean {
                            view?.setBigTradingVerifyVisible(false)
                            return false
                        }
                    })
        } else {
            view?.setBigTradingVerifyVisible(false)
        }
    }

    /**
     * Returns the first record with the given level, or null; later duplicates are ignored.
     */
    private fun findKycInfoByLevel(level: Int, kycInfos: List<KycInfoListBean.PersonalBean.KycInfoBean>): KycInfoListBean.PersonalBean.KycInfoBean? {
        for (kycInfo in kycInfos) {
            if (kycInfo.level == level) {
                return kycInfo
            }
        }
        return null
    }

    /**
     * Requests the face-check URL for a record id. With isStartFace true the fetch is user-driven:
     * it sets faceLoading, shows the progress bar, opens the URL on success and toasts failures.
     * With false it is a silent prefetch. Either way, a reply with code 0 and a non-empty URL
     * overwrites faceUrl.
     */
    private fun fetchFaceUrl(id: Long, isStartFace: Boolean) {
        if (isStartFace) {
            faceLoading = true
            view?.setProgressVisible(true)
        }
        ServiceManager.getService(KycApiService::class.java).loadFaceUrl(id)
                .subscribe(object : BaseHttpCallback<BaseResp<String>>(this@KycHomePresenter) {
                    override fun onResponse(response: BaseResp<String>?): Boolean {
                        if (isStartFace) {
                            faceLoading = false
                            view?.setProgressVisible(false)
                        }
                        if (response != null && response.code == 0 && !response.data.isNullOrEmpty()) {
                            faceUrl = response.data
                            if (isStartFace) {
                                view?.openUrl(response.data)
                            }
                        } else {
                            if (view != null && isStartFace) {
                                // Toasts the server message, or the generic error when the reply
                                // or its message is null.
                                response?.msg?.let { it.showToastText() }
                                        ?: let { R.string.err_kyc.showToastRes() }
                            }
                        }
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        if (view != null && isStartFace) {
                            faceLoading = false
                            view?.setProgressVisible(false)
                            e?.message?.let { it.showToastText() }
                                    ?: let { R.string.err_kyc.showToastRes() }
                        }
                        return false
                    }

                })
    }


    /**
     * Cancels subscriptions keyed on this presenter, releases the country repository, calls
     * showError on the view and then drops it, so later callbacks skip UI work.
     */
    override fun destroy() {
        SubHelper.unsubscribe(this)
        CountryRepository.release()
        view?.showError()
        view = null
    }

    /**
     * Starts the face check for the level-2 record and closes the calling screen: the result
     * activity directly, or the view's page otherwise. With no level-2 record it does nothing.
     */
    override fun onFaceVerify(activity: Activity) {
        val levelTwo = findKycInfoByLevel(2, kycInfos)
        if (levelTwo != null) {
            startFaceVerify(levelTwo.kycId)
            if (activity is OkexKycResultActivity) {
                activity.finish()
            } else {
                view?.finishPage()
            }
        }
    }

    /**
     * Starts the manual video application from the host activity and then closes the page; it does
     * nothing once the view is gone.
     */
    override fun onReapply() {
        view?.let {
            startManualApply(it.getHostActivity()!!)
            it.finishPage()
        }

    }

    /**
     * Reopens the hold screen for the existing level-2 record, then closes the calling screen the
     * same way onFaceVerify does.
     */
    override fun onFaceReapply(activity: Activity) {
        val levelTwo = findKycInfoByLevel(2, kycInfos)
        if (levelTwo != null) {
            view?.let {
                OkexKycLevel2HoldActivity.start(it.getHostActivity()!!, levelTwo.kycId,
                        countryCode!!, levelTwo.info)
                if (activity is OkexKycResultActivity) {
                    activity.finish()
                } else {
                    it.finishPage()
                }
            }
        }
    }

    /**
     * Starts the permission-gated big-trading video from the host activity and closes the calling
     * screen.
     */
    override fun onManualApply(activity: Activity) {
        view?.let {
            startVideoIfPermitted(it.getHostActivity()!!)
            if (activity is OkexKycResultActivity) {
                activity.finish()
            } else {
                it.finishPage()
            }
        }
    }

    /**
     * Restarts level 1 from the host activity and then closes the page.
     */
    override fun onBackHome() {
        view?.let {
            startKyc(it.getHostActivity()!!)
            it.finishPage()
        }
    }

    /**
     * Reruns the level-2 routing and closes the page; the routing itself returns early while a
     * user-started face URL fetch is pending.
     */
    override fun onVerify() {
        view?.let {
            startLevel2(it.getHostActivity()!!)
            it.finishPage()
        }

    }

}

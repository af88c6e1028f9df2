/*
 * An abstract base fragment for one recording step of a multi-step video flow. Subclasses supply
 * VideoParams, and the fragment turns button taps and lifecycle calls into flag sets passed to the
 * host activity's recordService.execute. The recorder and player report back through
 * onRecordPlayEvent. A presenter fetches disclaimer text and returns it through setDisclaimerText.
 * Whether the file at videoParams.filePath exists decides between replaying a finished take and
 * opening the camera. The start button's label doubles as the recording state that onClick and
 * setDisclaimerText read.
 */
package com.caltezo.kyc.business.level3

import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.spToPx
import com.caltezo.core.util.SPUtils
import com.caltezo.kyc.R
import com.caltezo.kyc.business.level3.video.VideoRecordAndPlayService
import com.caltezo.kyc.common.DurationFormatter
import com.caltezo.kyc.common.KycCacheKeys
import com.caltezo.kyc.common.KycFileUtils

/**
 * A concrete subclass must provide videoParams before initViews runs, since initViews and every
 * lifecycle callback read it.
 */
abstract class KycVideoUiBaseFragment : BaseFragment(), View.OnClickListener, RecordContract.RecordView, VideoRecordAndPlayService.RecordPlayListener {
    private lateinit var topText: TextView
    private lateinit var changeCamera: ImageView
    private lateinit var play: ImageView
    private lateinit var start: TextView
    private lateinit var hintLayout: LinearLayout
    private lateinit var hintTitle: TextView
    private lateinit var hintContent: TextView
    private lateinit var completeOperation: LinearLayout
    private lateinit var reRecord: TextView
    private lateinit var next: TextView
    private lateinit var guide: ImageView
    private lateinit var stepIndex: TextView

    private lateinit var disclaimerInclude: RelativeLayout
    private lateinit var disclaimer: TextView
    private lateinit var changeDisclaimerSizeLayout: LinearLayout
    private lateinit var plusDisclaimerSize: TextView
    private lateinit var minusDisclaimerSize: TextView

    /**
     * These are pixel bounds for the disclaimer text, computed in initViews from 24sp, 16sp and
     * 2sp. If spToPx scaled by 2, they would be 48, 32 and 4.
     */
    private var maxTextSize: Int = 0
    private var minTextSize: Int = 0
    private var textSizeStep: Int = 0

    /**
     * This is created and attached in initViews. Its checkDisclaimer result comes back through
     * setDisclaimerText.
     */
    private var presenter: RecordContract.RecordPresenter? = null

    /**
     * This stays null until the first showGuide, and onResume uses that to show the guide on first
     * entry only. Later it is reused, and while it is added, onResume and onPause leave the
     * recorder alone.
     */
    private var guideFragment: KycVideoGuideFragment? = null

    /**
     * This is set to true when next is tapped and nothing in this class resets it. From then on,
     * onPause skips releasing the recorder and bindListeners(false) skips unbinding.
     */
    private var advancing = false

    override fun getLayoutId(): Int = R.layout.fragment_video_recorder_base_kyc

    /**
     * The presenter overwrites this through setDisclaimerText. resetUi and showDisclaimer read it
     * to enable start and to choose between the text and the failure message.
     */
    private var disclaimerText: String? = ""
    /**
     * Every view must be bound before checkDisclaimer runs, because its callback setDisclaimerText
     * writes to start and disclaimerInclude.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        Log.i("kycVideoPath", "base    initView")
        topText = view.findViewById(R.id.kyc_video_recorder_top)
        changeCamera = view.findViewById(R.id.kyc_video_recorder_change_camera)
        play = view.findViewById(R.id.kyc_video_recorder_play)
        start = view.findViewById(R.id.kyc_video_recorder_start)
        hintLayout = view.findViewById(R.id.kyc_video_recorder_hint)
        hintTitle = view.findViewById(R.id.kyc_video_recorder_hint_title)
        hintContent = view.findViewById(R.id.kyc_video_recorder_hint_content)
        completeOperation = view.findViewById(R.id.kyc_video_recorder_complete_operation)
        reRecord = view.findViewById(R.id.kyc_video_recorder_re_record)
        next = view.findViewById(R.id.kyc_video_recorder_next)
        guide = view.findViewById(R.id.kyc_video_recorder_guide)
        stepIndex = view.findViewById(R.id.kyc_video_recorder_step_index)
        disclaimerInclude = view.findViewById(R.id.kyc_video_recorder_disclaimer_include)
        disclaimer = disclaimerInclude.findViewById(R.id.kyc_video_recorder_disclaimer)
        // A scrolling movement method lets a long disclaimer scroll inside its fixed-size view.
        disclaimer.movementMethod = ScrollingMovementMethod.getInstance()
        changeDisclaimerSizeLayout = disclaimerInclude.findViewById(R.id.kyc_video_recorder_change_ts)
        plusDisclaimerSize = disclaimerInclude.findViewById(R.id.kyc_video_recorder_plus)
        minusDisclaimerSize = disclaimerInclude.findViewById(R.id.kyc_video_recorder_minus)
        stepIndex.text = videoParams.stepLabel
        maxTextSize = 24f.spToPx(activity.applicationContext)
        minTextSize = 16f.spToPx(activity.applicationContext)
        textSizeStep = 2f.spToPx(activity.applicationContext)
        presenter = RecordPresenterImpl()
        presenter?.attachView(this)
        presenter?.checkDisclaimer(videoParams)
    }

    /**
     * This is read on every lifecycle event and click, so it should return the same values for the
     * fragment's lifetime.
     */
    abstract val videoParams: VideoParams

    /**
     * step counts from 1, as advanceStep shows. filePath is the take's target file. views are the
     * guide pages. maxLength is shown in the recording time line. stepLabel fills the step index
     * view.
     */
    class VideoParams(val step: Int = 0, val nationalityId: String = "", val fromType: String = "",
                      val filePath: String = "", val views: ArrayList<View>? = null, val nextText: String? = null, val hintTitle: String? = null,
                      val hintContent: String? = null, val maxLength: Int = 0, val stepLabel: SpannableString? = null)

    /**
     * Recording can start only once non-blank disclaimer text has arrived. The disclaimer view is
     * redrawn only if it is already visible. Text arriving during a recording leaves the complete
     * button to the recording time.
     */
    override fun setDisclaimerText(text: String?) {
        this.disclaimerText = text
        if (start.text.toString() != getString(R.string.kyc_video_complete)) start.isEnabled = !text.isNullOrBlank()
        if (disclaimerInclude.visibility == View.VISIBLE) {
            showDisclaimer(true)
        }
    }

    /**
     * When the guide is not showing, this picks one of three cases. If a file exists, it prepares
     * playback and shows the finish buttons. If no file exists and the guide has never been
     * created, it resets and shows the guide. Otherwise it resets and reopens the camera.
     */
    override fun onResume() {
        super.onResume()
        bindListeners(true)
        if (guideFragment?.isAdded != true) {
            val startRecording = !(KycFileUtils.fileExists(videoParams.filePath))
            if (startRecording == false) {
                kycActivity?.recordService?.execute(videoParams.step,videoParams.filePath,releaseCamera = true, prepareMP = true)
                showCompleteOperation()
            } else {
                if (guideFragment == null) {
                    resetUi()
                    showGuide()
                } else {
                    resetUi()
                    kycActivity?.recordService?.execute(videoParams.step,openCamera = true)
                }
            }
        }
    }

    /**
     * This stops both player and recorder and releases the camera, so onResume must reopen it. The
     * release is skipped while the guide is up, because showGuide already released, and after
     * next, because that click released it.
     */
    override fun onPause() {
        super.onPause()
        Log.e(className,"onPause:${videoParams.step}")
        bindListeners(false)
        if (guideFragment?.isAdded != true) {
            if(!advancing){
                kycActivity?.recordService?.execute(videoParams.step,stopMP = true,stopMR = true,resetMP = true,releaseCamera = true)
            }
        }
    }

    /**
     * Binding also registers this fragment as recordService's listener, so events only arrive
     * between onResume and onPause. On next, the unbind runs before advancing is set, so later
     * calls from onPause skip it.
     */
    private fun bindListeners(isBind: Boolean) {
        if (isBind) {
            kycActivity?.recordService?.setListener(this)
            changeCamera.setOnClickListener(this)
            play.setOnClickListener(this)
            start.setOnClickListener(this)
            reRecord.setOnClickListener(this)
            next.setOnClickListener(this)
            guide.setOnClickListener(this)
            disclaimer.setOnClickListener(this)
            plusDisclaimerSize.setOnClickListener(this)
            minusDisclaimerSize.setOnClickListener(this)
        } else {
            if(!advancing){
                kycActivity?.recordService?.setListener(null)
                changeCamera.setOnClickListener(null)
                play.setOnClickListener(null)
                start.setOnClickListener(null)
                reRecord.setOnClickListener(null)
                next.setOnClickListener(null)
                guide.setOnClickListener(null)
                disclaimer.setOnClickListener(null)
                plusDisclaimerSize.setOnClickListener(null)
                minusDisclaimerSize.setOnClickListener(null)
            }

        }

    }

    /**
     * The guide button id is not bound in bindListeners. Its click reaches here only if other code
     * sets this fragment as that button's listener.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.kyc_video_recorder_change_camera -> {
                // The recorder is stopped before the camera switches, so a running take ends
                // rather than continuing on the other camera.
                kycActivity?.recordService?.execute(videoParams.step,stopMR = true,changeCamera = true)

            }
            R.id.kyc_video_recorder_play -> {
                kycActivity?.recordService?.execute(videoParams.step,startMP = true)
                hidePlayControl()
            }
            R.id.kyc_video_recorder_start -> {
                val startText = start.text.toString()
                // The label is compared to localized resources, so any other text, such as a
                // custom one, makes the tap do nothing.
                if (startText == getString(R.string.kyc_video_start)) {
                    showHint(false)
                    // This prepares and starts the recorder into filePath. The top text stays
                    // empty until the first MR_TIME event fills it.
                    kycActivity?.recordService?.execute(videoParams.step,filePath = videoParams.filePath,prepareMR = true,startMR = true)
                    showCompleteState()
                } else if (startText == getString(R.string.kyc_video_complete)) {
                    // After stopping, the player is prepared on the new file. Its MP_PREPARED
                    // event then shows the length and the play button, and hides the disclaimer.
                    kycActivity?.recordService?.execute(videoParams.step, filePath = videoParams.filePath, stopMP = true, stopMR = true, releaseCamera = true, prepareMP = true)
                    showCompleteOperation()
                }
            }

            // The player is reset and the camera released before the file is deleted. The camera
            // is then reopened for a fresh take.
            R.id.kyc_video_recorder_re_record -> {
                kycActivity?.recordService?.execute(videoParams.step,resetMP = true,releaseCamera = true)
                KycFileUtils.deleteFile(videoParams.filePath)
                kycActivity?.recordService?.execute(videoParams.step,openCamera = true)
                resetUi()
                updateHintOrDisclaimer(true)
            }
            // Listeners are unbound while advancing is still false, so the unbind actually runs
            // before the flag blocks later ones.
            R.id.kyc_video_recorder_next -> {
                bindListeners(false)
                advancing = true
                kycActivity?.recordService?.execute(videoParams.step,resetMP = true,releaseCamera = true)
                advanceStep()
            }
            R.id.kyc_video_recorder_guide -> {
                showGuide()
            }
            R.id.kyc_video_guide_btn -> {
                dismissGuide()
                // The flag below makes only the first dismissal with no recording show the hint or
                // disclaimer. Later dismissals only restore the camera.
                SPUtils.put("is_first_recorder", false, KycCacheKeys.level3Key())
                if (firstGuide && !KycFileUtils.fileExists(videoParams.filePath)) {
                    firstGuide = false
                    updateHintOrDisclaimer(true)
                }
            }
            R.id.kyc_video_recorder_disclaimer -> {
                // A tap retries the fetch only while the failure message is shown, and the retry
                // result arrives again through setDisclaimerText.
                if ((v as TextView).text == getString(R.string.kyc_video_disclaimer_fail)) {
                    presenter?.checkDisclaimer(videoParams)
                }
            }
            R.id.kyc_video_recorder_minus -> {
                val textSize = disclaimer.textSize
                // The size is clamped to the minimum. With bounds 48, 32 and 4, a size of 36
                // becomes 32, a size of 34 gives 30 and is raised to 32, and a size of 32 is left
                // unchanged.
                if (textSize > minTextSize) {
                    var newSize = textSize - textSizeStep
                    if (newSize < minTextSize) {
                        newSize = minTextSize.toFloat()
                    }
                    disclaimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize)
                }
            }
            R.id.kyc_video_recorder_plus -> {

                val textSize = disclaimer.textSize
                // The size is clamped to the maximum. With bounds 48, 32 and 4, a size of 40
                // becomes 44, and a size of 46 gives 50 and is cut to 48.
                if (textSize < maxTextSize) {
                    var newSize = textSize + textSizeStep
                    if (newSize > maxTextSize) {
                        newSize = maxTextSize.toFloat()
                    }
                    disclaimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize)
                }
            }
        }
    }

    /**
     * The btv route has two steps, and the kyc route has two for Chinese nationality and three
     * otherwise. Earlier steps open the next fragment on the host. The last step opens the upload
     * activity and finishes the host. Any other route or step does nothing.
     */
    private fun advanceStep() {
        kycActivity?.run {
            when (videoParams.fromType) {
                "route_kyc_video/btv" -> {
                    when (videoParams.step) {
                        1 -> {
                            showBtvFragment(videoParams.step + 1)
                        }

                        2 -> {
                            KycVideoUploadActivity.startBtv(this)
                            finish()
                        }
                    }
                }
                "route_kyc_video/kyc" -> {
                    if (KycFileUtils.isChineseNationality(videoParams.nationalityId)) {
                        when (videoParams.step) {
                            1 -> {
                                showKycFragment(videoParams.step + 1, videoParams.nationalityId)
                            }

                            2 -> {
                                KycVideoUploadActivity.startKyc(this, videoParams.nationalityId)
                                finish()
                            }
                        }
                    } else {
                        when (videoParams.step) {
                            1, 2 -> {
                                showKycFragment(videoParams.step + 1, videoParams.nationalityId)
                            }

                            3 -> {
                                KycVideoUploadActivity.startKyc(this, videoParams.nationalityId)
                                finish()
                            }
                        }
                    }
                }

            }
        }

    }

    /**
     * This is true until the first guide dismissal that finds no recorded file.
     */
    private var firstGuide = true

    /**
     * This returns true only for MP_ERROR and false for every other type.
     */
    override fun onRecordPlayEvent(type: VideoRecordAndPlayService.Type, firstValue: Int?, secondValue: Int?): Boolean {
        when (type) {
            VideoRecordAndPlayService.Type.MR_TIME -> {
                Log.i(className,"mediaRecorder time${firstValue}")
                // Start, which then reads complete, is enabled only once the time value exceeds 2.
                // A value of 2 keeps it disabled and 3 enables it.
                start.isEnabled = !(firstValue==null || firstValue <= 2)
                showRecordingTime(firstValue!!)
            }
            VideoRecordAndPlayService.Type.MP_ERROR -> {
                Log.i(className,"mediaPlayer err")
                // A playback error discards the take the same way re-record does.
                kycActivity?.recordService?.execute(videoParams.step,resetMP = true,releaseCamera = true)
                KycFileUtils.deleteFile(videoParams.filePath)
                kycActivity?.recordService?.execute(videoParams.step,openCamera = true)
                resetUi()
                updateHintOrDisclaimer(true)
                return true
            }
            VideoRecordAndPlayService.Type.MP_TIME -> {
                Log.i(className,"mediaPlayer time${firstValue}")
                showReplayingTime(firstValue!!)
            }
            VideoRecordAndPlayService.Type.MP_COMPLETION -> {
                Log.i(className,"mediaPlayer complete")
                // firstValue is in milliseconds and is turned into whole seconds, so 12500 shows as 12.
                // A null value shows as 0.
                showPlayTime((firstValue ?: 0) / 1000)
            }
            VideoRecordAndPlayService.Type.MP_PREPARED -> {
                Log.i(className,"mediaPlayer prepare")
                showPlayTime((firstValue ?: 0) / 1000)
                // The disclaimer is hidden once a take is ready to replay, leaving the player view
                // uncovered.
                showDisclaimer(false)
            }
            else -> {
            }
        }
        return false
    }

    /**
     * This is null when the fragment is detached or hosted elsewhere. Every recordService call
     * then becomes a no-op.
     */
    private val kycActivity: KycVideoActivity?
        get() = activity as? KycVideoActivity

    /**
     * This returns to the pre-recording layout: start showing the start label, the camera switch
     * visible, and playback controls hidden.
     */
    private fun resetUi() {
        completeOperation.visibility = View.GONE
        topText.visibility = View.GONE
        play.visibility = View.GONE
        changeCamera.visibility = View.VISIBLE
        start.setText(R.string.kyc_video_start)
        // Steps without a disclaimer keep the initial ""; only a failed or blank fetch leaves null.
        start.isEnabled = disclaimerText != null
        start.visibility = View.VISIBLE
    }

    private fun showCompleteState() {
        changeCamera.visibility = View.GONE
        // Switching the label to complete marks a running recording for both onClick and
        // setDisclaimerText.
        start.setText(R.string.kyc_video_complete)
        topText.text = ""
        topText.visibility = View.VISIBLE
    }

    private fun showCompleteOperation() {

        changeCamera.visibility = View.GONE
        start.visibility = View.GONE
        // The label is restored while start is hidden, so setDisclaimerText can enable it again
        // and a later resetUi finds it in the start state.
        start.setText(R.string.kyc_video_start)
        completeOperation.visibility = View.VISIBLE
        next.text = videoParams.nextText

    }

    private fun showPlayTime(seconds: Int) {
        play.visibility = View.VISIBLE
        // The top text shows the take's length, in whole seconds, until playback starts sending
        // MP_TIME.
        topText.text = DurationFormatter.formatHms(seconds)
        topText.visibility = View.VISIBLE
    }

    private fun hidePlayControl() {
        play.visibility = View.GONE
        topText.visibility = View.VISIBLE
    }

    private fun showRecordingTime(seconds: Int) {
        // This combines the recording label, elapsed time and the maximum length from videoParams
        // into one line.
        topText.text = "${getString(R.string.kyc_video_recording)} ${DurationFormatter.formatHms(seconds)} · ${getString(R.string.kyc_video_max_length_hint, videoParams.maxLength)}"
    }

    private fun showReplayingTime(seconds: Int) {
        topText.text = "${getString(R.string.kyc_video_replaying)} ${DurationFormatter.formatHms(seconds)}"
    }

    /**
     * The disclaimer belongs to the last step of each route, using the same counts as advanceStep.
     * Earlier steps show the hint instead, and an unknown route shows neither.
     */
    private fun updateHintOrDisclaimer(show: Boolean) {
        when (videoParams.fromType) {
            "route_kyc_video/btv" -> {
                if (videoParams.step == 2) showDisclaimer(show) else showHint(show)
            }
            "route_kyc_video/kyc" -> {
                if (KycFileUtils.isChineseNationality(videoParams.nationalityId)) {
                    if (videoParams.step == 2) showDisclaimer(show) else showHint(show)
                } else {
                    if (videoParams.step == 3) showDisclaimer(show) else showHint(show)
                }
            }
        }
    }

    private fun showHint(show: Boolean) {
        if (show) {
            // Both title and content must be non-blank. Otherwise the hint layout keeps whatever
            // visibility it had.
            if (!videoParams.hintTitle.isNullOrBlank() && !videoParams.hintContent.isNullOrBlank()) {
                hintTitle.text = videoParams.hintTitle
                hintContent.text = videoParams.hintContent
                hintLayout.visibility = View.VISIBLE
            }
        } else {
            hintLayout.visibility = View.GONE
        }
    }

    private fun showDisclaimer(show: Boolean) {
        if (show) {
            disclaimerInclude.visibility = View.VISIBLE
            // Null or blank text shows the failure message that onClick treats as a retry button.
            // The size controls become INVISIBLE, so they keep their space.
            if (disclaimerText.isNullOrBlank()) {
                changeDisclaimerSizeLayout.visibility = View.INVISIBLE
                disclaimer.text = getString(R.string.kyc_video_disclaimer_fail)
            } else {

                changeDisclaimerSizeLayout.visibility = View.VISIBLE
                disclaimer.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET)
                // The disclaimer text is parsed as HTML, so any markup it holds is rendered rather
                // than shown as text.
                disclaimer.text = Html.fromHtml(disclaimerText)
            }
        } else {
            disclaimerInclude.visibility = View.GONE
        }
    }


    private fun showGuide() {
        // Start is enabled here regardless of disclaimerText. resetUi, called when the guide
        // closes, sets it again.
        start.isEnabled = true
        // Everything is stopped and the camera released before the guide covers the screen.
        // dismissGuide restores one of the two states afterwards.
        kycActivity?.recordService?.execute(videoParams.step,stopMP = true,stopMR = true,resetMP = true,releaseCamera = true)
        if (guideFragment == null) {
            guideFragment = KycVideoGuideFragment.newInstance()
        }
        guideFragment?.setPages(videoParams.views)
        guideFragment?.showGuide(fragmentManager)
    }

    private fun dismissGuide() {
        guideFragment?.dismissAllowingStateLoss()
        // This uses the same file check as onResume, resuming playback of an existing take or
        // reopening the camera for a new one.
        if (KycFileUtils.fileExists(videoParams.filePath)) {
            kycActivity?.recordService?.execute(videoParams.step,filePath = videoParams.filePath,releaseCamera = true, prepareMP = true)
            showCompleteOperation()
        } else {
            resetUi()
            kycActivity?.recordService?.execute(videoParams.step,openCamera = true)
        }
    }
}

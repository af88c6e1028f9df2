/*
 * Builds the settings for one step of a multi-step video recording flow: guide pages, cache file
 * path, button text, hint text and a colored "n/m" step label. The companion factories store an
 * index, an optional nationality id and a route key in the arguments. onCreate reads the route key
 * and hands off to the kyc or btv loader, which fills difInfo. videoParams simply returns difInfo,
 * so it can only be read after onCreate has assigned it.
 */
package com.caltezo.kyc.business.level3

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import com.caltezo.core.util.SPUtils
import com.caltezo.kyc.R
import com.caltezo.kyc.common.KycCacheKeys
import com.caltezo.kyc.common.KycFileUtils
import com.caltezo.kyc.common.KycVideoNames
import com.caltezo.kyc.customView.VideoGuideClickView
import com.caltezo.kyc.customView.VideoGuidePicAndTextView

class KycVideoUiTypeFragment : KycVideoUiBaseFragment() {
    /**
     * Assigned only when both the route key and the index match a handled case. An unknown key, or
     * an index such as 3 for the domestic or btv flows, leaves it unset, and reading videoParams
     * then throws UninitializedPropertyAccessException.
     */
    lateinit var difInfo: VideoParams

    override val videoParams: VideoParams
        get() = difInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any route key other than these two skips both loaders and leaves difInfo unassigned.
        when (arguments.getString("route_kyc_video_key")) {
            "route_kyc_video/kyc" -> loadKycPages("route_kyc_video/kyc")
            "route_kyc_video/btv" -> loadBtvPages("route_kyc_video/btv")
        }
    }

    /**
     * 加载kyc的录制页面
     */
    private fun loadKycPages(type: String) {
        val routeType = arguments.getInt("index")
        val nationalityId = arguments.getString("nationalityId")
        // Defaults to true when nothing is stored under the level3Key scope; this fragment only
        // reads the flag and never writes it.
        val firstRecorderStep = SPUtils.getBoolean("is_first_recorder", true, KycCacheKeys.level3Key())
        val contents = ArrayList<View>()
        // The picture-and-text intro pages are added only on step 1 while the flag is still true,
        // and they go before the click view added below, so they come first in the page list.
        if (firstRecorderStep && routeType == 1) {
            // The same nationality check picks between the domestic and international sets of
            // drawables and guide strings.
            if (KycFileUtils.isChineseNationality(nationalityId)) {
                contents.add(VideoGuidePicAndTextView(activity, R.drawable.icon_video_guide_kyc_1,
                    getString(R.string.kyc_video_guide_cn_1), 180f, 120f))
                contents.add(VideoGuidePicAndTextView(activity, R.drawable.icon_video_guide_kyc_2,
                    getString(R.string.kyc_video_guide_cn_2), 180f, 120f))
                contents.add(VideoGuidePicAndTextView(activity, R.drawable.icon_video_guide_kyc_3,
                    getString(R.string.kyc_video_guide_cn_3), 180f, 120f))
            } else {
                contents.add(VideoGuidePicAndTextView(activity, R.drawable.icon_video_guide_intl_kyc_1,
                    getString(R.string.kyc_video_guide_intl_1), 180f, 120f))
                contents.add(VideoGuidePicAndTextView(activity, R.drawable.icon_video_guide_intl_kyc_2,
                    getString(R.string.kyc_video_guide_intl_2), 180f, 120f))
                contents.add(VideoGuidePicAndTextView(activity, R.drawable.icon_video_guide_intl_kyc_3,
                    getString(R.string.kyc_video_guide_intl_3), 180f, 120f))
            }
        }

        // The domestic flow has two steps and the international flow three, which is why the step
        // labels use 2 and 3 as denominators.
        if (KycFileUtils.isChineseNationality(nationalityId)) {
            when (routeType) {
                1 -> {
                    contents.add(VideoGuideClickView(activity, getString(R.string.kyc_video_desc_title_1),
                        getString(R.string.kyc_video_desc_cn_1), getString(R.string.kyc_video_got_desc), this))
                    // Positional arguments: route type, nationality, source type, file path,
                    // pages, button text, hint title, hint content, maxLength 1, step label.
                    difInfo = VideoParams(routeType, nationalityId, type,
                        KycFileUtils.getCachePath(KycVideoNames.domesticOneVideo()),
                        contents, getString(R.string.kyc_video_next),
                        getString(R.string.kyc_video_hint_title_1),
                        getString(R.string.kyc_video_hint_content_cn_1), 1,
                        buildProgressText(1, 2))
                }
                2 -> {
                    contents.add(VideoGuideClickView(activity, getString(R.string.kyc_video_desc_title_2),
                        getString(R.string.kyc_video_desc_cn_2), getString(R.string.kyc_video_got_desc), this))
                    // The final domestic step shows the submit text and passes no hint title or
                    // content, so those fields take VideoParams' defaults.
                    difInfo = VideoParams(routeType, nationalityId, type, KycFileUtils.getCachePath(KycVideoNames.domesticTwoVideo()),
                        contents, getString(R.string.kyc_video_submit), maxLength = 1,
                        stepLabel = buildProgressText(2, 2))
                }
            }
        } else {
            when (routeType) {
                1 -> {
                    contents.add(VideoGuideClickView(activity, getString(R.string.kyc_video_desc_title_1),
                        getString(R.string.kyc_video_desc_intl_1), getString(R.string.kyc_video_got_desc), this))
                    difInfo = VideoParams(routeType, nationalityId, type,
                        KycFileUtils.getCachePath(KycVideoNames.internationalOneVideo()),
                        contents, getString(R.string.kyc_video_next),
                        getString(R.string.kyc_video_hint_title_1),
                        getString(R.string.kyc_video_hint_content_intl_1), 1,
                        buildProgressText(1, 3))
                }
                2 -> {
                    contents.add(VideoGuideClickView(activity, getString(R.string.kyc_video_desc_title_2),
                        getString(R.string.kyc_video_desc_intl_2), getString(R.string.kyc_video_got_desc), this))
                    // The middle international step still uses the next-button text and its own
                    // second hint strings.
                    difInfo = VideoParams(routeType, nationalityId, type, KycFileUtils.getCachePath(KycVideoNames.internationalTwoVideo()),
                        contents, getString(R.string.kyc_video_next),
                        getString(R.string.kyc_video_hint_title_2),
                        getString(R.string.kyc_video_hint_content_intl_2), 1,
                        buildProgressText(2, 3))
                }
                3 -> {
                    contents.add(VideoGuideClickView(activity, getString(R.string.kyc_video_desc_title_3),
                        getString(R.string.kyc_video_desc_intl_3), getString(R.string.kyc_video_got_desc), this))
                    // The last international step mirrors the final domestic step: submit text and
                    // no hint, labelled 3/3.
                    difInfo = VideoParams(routeType, nationalityId, type, KycFileUtils.getCachePath(KycVideoNames.internationalThreeVideo()),
                        contents, getString(R.string.kyc_video_submit), maxLength = 1,
                        stepLabel = buildProgressText(3, 3))
                }
            }
        }
    }

    /**
     * The btv flow reads no nationality and ignores the first-recorder flag, so it uses named
     * arguments to skip nationalityId.
     */
    private fun loadBtvPages(type: String) {
        val routeType = arguments.getInt("index")
        val contents = ArrayList<View>()
        when (routeType) {
            1 -> {
                // Step 1 always gets this single guide page, with 154f as its last size argument
                // instead of 120f.
                contents.add(VideoGuidePicAndTextView(activity, R.drawable.big_trading_guide,
                    getString(R.string.kyc_video_guide_cn_2), 180f, 154f))
                contents.add(VideoGuideClickView(activity, getString(R.string.big_trading_video_desc_title),
                    getString(R.string.big_trading_video_desc_1), getString(R.string.kyc_video_got_desc), this))
                difInfo = VideoParams(routeType, fromType = type, filePath = KycFileUtils.getCachePath(KycVideoNames.bigTradingOneVideo()),
                    views = contents, nextText = getString(R.string.kyc_video_next),
                    hintTitle = getString(R.string.kyc_video_hint_title_1),
                    hintContent = getString(R.string.big_trading_video_hint_content_1), maxLength = 1,
                    stepLabel = buildProgressText(1, 2))
            }
            2 -> {
                // Step 2 reuses the domestic kyc description string under the big-trading title.
                contents.add(VideoGuideClickView(activity, getString(R.string.big_trading_video_desc_title),
                    getString(R.string.kyc_video_desc_cn_2), getString(R.string.kyc_video_got_desc), this))
                difInfo = VideoParams(routeType, fromType = type, filePath = KycFileUtils.getCachePath(KycVideoNames.bigTradingTwoVideo()),
                    views = contents, nextText = getString(R.string.kyc_video_submit), maxLength = 1,
                    stepLabel = buildProgressText(2, 2))
            }
        }
    }

    private fun buildProgressText(number: Int, subNumber: Int): SpannableString {
        // Builds the label as text, so buildProgressText(2, 3) yields "2/3".
        val stepLabel = "$number" + "/" + subNumber
        val detailContent = SpannableString(stepLabel)
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(activity.applicationContext, R.color.primary_blue_color))
        // The span covers only index 0 up to 1, so just the first character gets the primary blue
        // color. For "2/3" only "2" is colored. INCLUSIVE_INCLUSIVE also extends the color to text
        // inserted at either edge of the span.
        detailContent.setSpan(colorSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return detailContent
    }

    companion object {
        /**
         * 新建kyc实体类
         */
        fun newKycInstance(type: Int, nationalityId: String) =
            KycVideoUiTypeFragment().apply {
                // A new fragment has null arguments, so a Bundle is attached first; the safe calls
                // that follow then always write into it.
                arguments = Bundle()
                arguments?.putInt("index", type)
                arguments?.putString("nationalityId", nationalityId)
                // This value must match the onCreate branch string exactly, or neither loader
                // runs.
                arguments?.putString("route_kyc_video_key", "route_kyc_video/kyc")
            }

        /**
         * 新建大宗交易实体类
         */
        fun newBtvInstance(type: Int) =
            KycVideoUiTypeFragment().apply {
                // No nationalityId is stored, and loadBtvPages never reads one.
                arguments = Bundle()
                arguments?.putInt("index", type)
                arguments?.putString("route_kyc_video_key", "route_kyc_video/btv")
            }
    }
}

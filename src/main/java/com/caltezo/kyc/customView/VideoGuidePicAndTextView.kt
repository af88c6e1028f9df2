/*
 * Inflates a fixed layout into this LinearLayout, shows the drawable picRes as the image's
 * background at a size given in dp, and fills the text view from textString, making it scrollable.
 */
package com.caltezo.kyc.customView

import android.content.Context
import android.support.annotation.DrawableRes
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.ktx.dpToPx
import com.caltezo.kyc.R

class VideoGuidePicAndTextView(context: Context, @DrawableRes private val picRes: Int, private val textString: String, private val picWidth: Float,
                               private val picHeight: Float) : LinearLayout(context) {

    init {
        initView(context, null)
    }

    /**
     * init view
     *
     * @param context context
     * @param attr attr
     */
    private fun initView(context: Context, attr:AttributeSet?) {
        View.inflate(this.context, R.layout.view_video_guide_pic_and_text, this@VideoGuidePicAndTextView)

        val picImageView: ImageView = findViewById(R.id.kyc_video_guide_pic)
        val contentTextView: TextView = findViewById(R.id.kyc_video_guide_text)

        // set pic
        picImageView.setBackgroundResource(picRes)
        // The inflated layout must give the image layout params, which are edited in place here.
        val imageLayoutParams = picImageView.layoutParams
        // picWidth and picHeight are dp values converted to pixels. Assigning the params back
        // below makes the image take the new size.
        imageLayoutParams.width = picWidth.dpToPx(context)
        imageLayoutParams.height = picHeight.dpToPx(context)
        picImageView.layoutParams = imageLayoutParams

        // set content
        contentTextView.text = textString
        // Lets long text scroll within its own bounds.
        contentTextView.movementMethod = ScrollingMovementMethod.getInstance();
    }
}

/*
 * Inflates a fixed layout into this RelativeLayout and fills its title, scrollable content and
 * button text from the constructor arguments, wiring the given listener to the button.
 */
package com.caltezo.kyc.customView

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.kyc.R

class VideoGuideClickView(context: Context, private val titleString: String, private val contentString: String, private val btnString: String, private val btnClickListener: View.OnClickListener?) :
    RelativeLayout(context) {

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
        // Attaches the inflated views as children of this view, so the findViewById lookups below
        // search them.
        View.inflate(this.context, R.layout.view_video_guide_click, this@VideoGuideClickView)

        val titleTextView: TextView = findViewById(R.id.kyc_video_guide_title)
        val contentTextView: TextView = findViewById(R.id.kyc_video_guide_content)
        val btnTextView: TextView = findViewById(R.id.kyc_video_guide_btn)

        // set btn text
        btnTextView.text = btnString
        // A null listener leaves the button without a click handler.
        btnTextView.setOnClickListener(btnClickListener)
        // set title
        titleTextView.text = titleString
        // set content
        contentTextView.text = contentString
        // Lets the content text scroll inside its own bounds when it is longer than the view.
        contentTextView.movementMethod = ScrollingMovementMethod.getInstance();
    }
}

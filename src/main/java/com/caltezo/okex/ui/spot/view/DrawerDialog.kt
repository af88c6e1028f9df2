/*
 * Shows a full-screen dialog that slides a caller-supplied view in from the left. The window is
 * configured before the layout is inflated. `onViewCreated` places the view passed to `setContent`
 * into the container and starts the slide animation, so `setContent` has to be called before the
 * dialog's view is created. A click on the base layout dismisses the dialog, even after state has
 * been saved.
 */
package com.caltezo.okex.ui.spot.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.caltezo.core.base.BaseDialogFragment
import com.caltezo.core.ktx.findView
import com.caltezo.okex.R

class DrawerDialog : BaseDialogFragment() {
    private var contentView: View? = null
    private var container: FrameLayout? = null
    private var baseLayout: View? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window features have to be requested before content is added, which is why this happens
        // before the inflate call.
        dialog.window!!.apply {
            requestFeature(Window.FEATURE_NO_TITLE)
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            decorView.setPadding(0, 0, 0, 0)
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            setWindowAnimations(android.R.style.Animation_Toast)
        }
        // Passes the container without attachToRoot = false, so the inflated layout is attached to
        // it and that root is what gets returned.
        return inflater?.inflate(R.layout.view_drawer, container)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        container = view?.findView(R.id.fl_container)
        baseLayout = view?.findView(R.id.ll_base)
        baseLayout?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        if (contentView != null) {
            // Only a view that was supplied earlier through setContent is added, and nothing is
            // added when it is null.
            container?.addView(contentView)
        }
        container?.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in_left))
    }

    fun setContent(contentView: View) {
        this.contentView = contentView
    }
}

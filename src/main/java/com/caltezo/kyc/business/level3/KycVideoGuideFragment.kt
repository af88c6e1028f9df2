/*
 * Shows a dialog of swipeable guide pages, sized to part of the screen, with an index view that
 * follows the selected page. Callers create it with newInstance, pass ready-made page views
 * through setPages and show it with showGuide. The adapter adds these views to the ViewPager and
 * removes them directly, and the fragment drops them when its view is destroyed.
 */
package com.caltezo.kyc.business.level3

import android.app.DialogFragment
import android.app.FragmentManager
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltezo.kyc.R
import com.caltezo.kyc.customView.KycPointIndexView
import java.util.ArrayList

class KycVideoGuideFragment : DialogFragment(), DialogInterface.OnKeyListener, ViewPager.OnPageChangeListener {

    private var pager: ViewPager? = null
    private var pageIndex: KycPointIndexView? = null
    private var adapter: GuidePagerAdapter? = null
    /**
     * The adapter inserts these same view objects, and an Android view can have only one parent at
     * a time.
     */
    private var pages: ArrayList<View>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    /**
     * May run before or after the view exists: before, only pages is stored and initViews later
     * reads its size; after, the index resets to the first page and the adapter refreshes.
     */
    fun setPages(pages: ArrayList<View>?) {
        this.pages = pages
        pageIndex?.count = pages?.size ?: 0
        pageIndex?.currentIndex = 0
        adapter?.notifyDataSetChanged()
    }

    fun showGuide(fm: FragmentManager) {
        val fragmentTransaction = fm.beginTransaction()
        // Removes any dialog already shown under the same tag in the same transaction, so repeated
        // calls leave one guide.
        val preFragment = fm.findFragmentByTag("guideFragment")
        preFragment?.let {
            fragmentTransaction.remove(it)
        }
        show(fragmentTransaction, "guideFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_videorecorder_guide_kyc, container, false)
        initViews(view)
        return view
    }

    private fun initViews(view: View) {
        // Neither outside taps nor cancel close it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        pager = view.findViewById(R.id.kyc_vediorecorder_guide_vp)
        pageIndex = view.findViewById(R.id.kyc_vediorecorder_guide_vp_index)
        adapter = GuidePagerAdapter()
        pager?.let {
            it.adapter = adapter
            it.addOnPageChangeListener(this)
        }
        pageIndex?.let {
            it.count = pages?.size ?: 0
            it.currentIndex = 0
        }
    }

    override fun onResume() {
        super.onResume()
        val dm = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(dm)
        // For a 1080 by 1920 pixel display, height is 998 and width is 756.
        val height = (dm.heightPixels * 0.52).toInt()
        val width = (dm.widthPixels * 0.7).toInt()

        dialog?.let {
            it.window.apply {
                attributes = attributes.apply {
                    gravity = Gravity.CENTER
                    this.width = width
                    this.height = height
                }
            }
        } ?: view.apply {
            // Sizes the root view only when there is no dialog.
            layoutParams = layoutParams.apply {
                this.width = width
                this.height = height
            }
        }
        dialog.setOnKeyListener(this)
    }

    /**
     * Returning true consumes the back key, so back is swallowed unless canBackDismiss was set
     * true.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?):
            Boolean = if (keyCode == KeyEvent.KEYCODE_BACK) arguments.getBoolean("canBackDismiss").not() else false

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        pageIndex?.currentIndex = position
    }

    private inner class GuidePagerAdapter : PagerAdapter() {


        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Items are the page views themselves, so identity is the match.
            return view == `object`
        }

        override fun getCount(): Int {
            return pages?.size ?: 0
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(pages?.get(position))
            // The same view is returned as the item key that isViewFromObject compares against.
            return pages?.get(position)!!
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(pages?.get(position))
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        this.dialog?.let {
            // The key listener is cleared before dismissal so the dialog no longer refers to this
            // fragment.
            it.setOnKeyListener(null)
        }
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        // Drops the page views on view teardown; unless setPages is called again, a later showing
        // has an empty pager.
        adapter = null
        pages = null
        super.onDestroyView()
    }

    companion object {
        /**
         * The back key stays consumed by default.
         */
        fun newInstance(canBackDismiss: Boolean = false) = KycVideoGuideFragment().apply {
            arguments = Bundle().apply {
                putBoolean("canBackDismiss", canBackDismiss)
            }
        }
    }
}

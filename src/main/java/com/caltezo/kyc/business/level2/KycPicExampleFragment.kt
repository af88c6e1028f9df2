/*
 * Shows a full-screen dialog of example pictures in a ViewPager, with a title and a dot indicator
 * that follow the selected page. Callers pass pages through setItems, before or after the view
 * exists, and then call showDialog. initViews builds the adapter and reads whatever list is stored
 * at that point. Page changes update the title and indicator through onPageSelected. Each
 * ExamplePage creates its ImageView once and keeps it, and the adapter adds and removes that same
 * view as pages come and go.
 */
package com.caltezo.kyc.business.level2

import android.app.DialogFragment
import android.app.FragmentManager
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.kyc.settings.KycAppModule
import com.caltezo.kyc.R
import com.caltezo.kyc.customView.KycPointIndexView

class KycPicExampleFragment : DialogFragment(), ViewPager.OnPageChangeListener, View.OnClickListener {

    private var titleView: TextView? = null
    private var pager: ViewPager? = null
    private var pointIndex: KycPointIndexView? = null
    private var closeButton: ImageView? = null

    private var adapter: ExamplePagerAdapter? = null
    private var items: ArrayList<ExamplePage>? = null

    companion object {
        fun newInstance(): KycPicExampleFragment {
            return KycPicExampleFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so it is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    /**
     * The old list is cleared before the new one is stored. If this runs before onCreateView,
     * pointIndex and adapter are still null, so only the list is kept and initViews reads it
     * later. On a visible dialog, a one-page list sets the indicator to one dot at index 0 and
     * reloads the pager.
     */
    fun setItems(items: ArrayList<ExamplePage>?) {
        this.items?.clear()
        this.items = null

        this.items = items

        pointIndex?.count = items?.size ?: 0
        pointIndex?.currentIndex = 0
        adapter?.notifyDataSetChanged()
    }

    /**
     * Any fragment with the same tag is removed in the same transaction that show commits, so
     * calling this again replaces the shown dialog instead of stacking a second one.
     */
    fun showDialog(fm: FragmentManager) {
        var tag = "KycPicExampleFragment"
        var transaction = fm.beginTransaction()
        var prev = fm.findFragmentByTag(tag)
        if (null != prev) {
            transaction.remove(prev)
        }
        show(transaction, tag)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var rootView: View = inflater.inflate(R.layout.fragment_pic_exaple_kyc, container, false)
        initViews(rootView)
        return rootView
    }

    private fun initViews(rootView: View) {
        // Outside taps and the back key do not cancel the dialog. The close button's onClick calls
        // cancel().
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        titleView = rootView.findViewById(R.id.kyc_pic_example_title)
        pager = rootView.findViewById(R.id.kyc_pic_example_vp)
        pointIndex = rootView.findViewById(R.id.kyc_pic_example_vp_index)
        closeButton = rootView.findViewById(R.id.kyc_pic_example_close)
        closeButton!!.setOnClickListener(this)
        adapter = ExamplePagerAdapter()

        pager?.adapter = adapter
        pager?.addOnPageChangeListener(this)
        pointIndex?.count = items?.size ?: 0
        pointIndex?.currentIndex = 0

        // The title comes from the first page. With no list set it is empty.
        titleView?.text = items?.get(0)?.title ?: ""
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.kyc_pic_example_close -> {
                dialog.cancel()
            }
        }
    }

    /**
     * Keeps the title and indicator in step with the page the user swiped to.
     */
    override fun onPageSelected(position: Int) {
        titleView?.text = items!!.get(position).title
        pointIndex?.currentIndex = position
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }


    override fun onDestroyView() {
        // Only the adapter is dropped with the view. items lives until onDestroy, so a list set
        // earlier survives view recreation.
        adapter = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        adapter = null
        items = null
        super.onDestroy()
    }

    private inner class ExamplePagerAdapter : PagerAdapter() {

        override fun isViewFromObject(view: View, o: Any): Boolean {
            // instantiateItem returns the page's ImageView itself, so the key and the view are the
            // same object.
            return view == o
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // getImageView returns the cached view, so addView and the returned key are the same
            // instance that destroyItem later removes.
            container.addView(items?.get(position)!!.getImageView())
            return items?.get(position)!!.getImageView()!!
        }

        override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
            container.removeView(items?.get(position)!!.getImageView())
        }

        override fun getCount(): Int {
            return items?.size ?: 0
        }
    }


    /**
     * Pairs a title with a drawable resource. The view is built on the first getImageView call
     * using KycAppModule.app as context, sized to fill the pager, with the drawable as its
     * background.
     */
    class ExamplePage(
            val title: String,
            @DrawableRes private val iconRes: Int
    ) {
        private var imageView: ImageView? = null
        fun getImageView(): ImageView? {
            if (imageView == null) {
                imageView = ImageView(KycAppModule.app)
                imageView!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                imageView!!.setBackgroundResource(iconRes)
            }
            return imageView
        }
    }
}

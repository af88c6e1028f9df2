/*
 * Full-screen dialog that pages through images by URL. show copies the list and start index onto a
 * new instance before showing it; onViewCreated builds one image view per URL, loads each with
 * Glide, hands them to the pager and keeps a "current / total" counter updated as pages change.
 * urls and position are saved in onSaveInstanceState and read back in onViewCreated, so a
 * recreated dialog keeps its list and start page.
 */
package com.caltezo.otc.b2c.customer.order.detail.dialog

import android.app.FragmentManager
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.caltezo.core.base.BaseDialogFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.otc.R

/**
 * 图片查看对话框
 */
class OtcImageDialogFragment : BaseDialogFragment() {

    private val viewPager by bindView<ViewPager>(R.id.viewPager)
    private val tv_info by bindView<TextView>(R.id.tv_info)


    var urls: ArrayList<String> = arrayListOf()

    var position: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requestFeature has to be called before content is added, so the window is set up here
        // before inflating; MATCH_PARENT size with zero decor padding makes the dialog fill the
        // screen.
        dialog.window!!.apply {
            requestFeature(Window.FEATURE_NO_TITLE)
            decorView.setPadding(0, 0, 0, 0)
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
            setWindowAnimations(android.R.style.Animation_Toast)
        }
        return inflater.inflate(R.layout.dialog_otc_image, container)
    }

    fun isFullScreen() = true

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArrayList("urls", urls)
        outState.putInt("position", position)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedInstanceState?.let {
            // A missing saved list keeps the current value instead of replacing it.
            urls = it.getStringArrayList("urls") ?: urls
            position = it.getInt("position", position)
        }
        val views = arrayListOf<View>()
        urls.forEach {
            val imageView = ImageView(activity)
            Glide.with(activity).load(it).fitCenter().into(imageView)
            // Tapping any image closes the dialog.
            imageView.setOnClickListener { dismiss() }
            views += imageView
        }
        viewPager.adapter = ImagePagerAdapter(views)
        viewPager.currentItem = position
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                refreshCounter()
            }
        })
        refreshCounter()
    }

    private fun refreshCounter() {
        // Skips the update when there are no pages, so the text never reads "1 / 0"; on the third
        // of five pages it shows "3 / 5".
        if (viewPager.adapter!!.count > 0) {
            tv_info.text = "${viewPager.currentItem + 1} / ${viewPager.adapter!!.count}"
        }
    }

    companion object {

        fun show(fg: FragmentManager, urlList: ArrayList<String>, position: Int = 0) {
            // An empty list shows no dialog at all.
            if (urlList.isEmpty()) return
            OtcImageDialogFragment().apply {
                urls = ArrayList(urlList)
                this.position = position
                show(fg, javaClass.name)
            }
        }

    }


}

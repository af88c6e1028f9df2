/*
 * Hosts a swipeable pager of images, where each page is an ImageViewerFragment built from one
 * ImageSourceInfo. start packs the list under "image_uris" and the starting index under
 * "EXTRA_INDEX". onCreate reads both back, so the activity expects to be launched through start.
 */
package com.caltezo.otc.gallery

import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.caltezo.core.base.OKBaseActivity
import com.caltezo.otc.R
import com.caltezo.otc.binding.ViewPagerBinding
import com.caltezo.otc.chat.bean.ImageSourceInfo

class PhotoViewerActivity : OKBaseActivity() {
    private var initialIndex = 0
    private var images: List<ImageSourceInfo> = ArrayList()
    private lateinit var binding: ViewPagerBinding

    companion object Navigator{
        fun start(context: Context, source: ArrayList<ImageSourceInfo>, index: Int){
            val intent = Intent(context, PhotoViewerActivity::class.java)
            // With SINGLE_TOP, a running instance already at the top receives the intent instead
            // of a new one being created; only onCreate reads the extras.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putParcelableArrayListExtra("image_uris", source)
            intent.putExtra("EXTRA_INDEX", index)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialIndex = intent.getIntExtra("EXTRA_INDEX", 0)
        images = intent.getParcelableArrayListExtra<ImageSourceInfo>("image_uris")
        binding = DataBindingUtil.setContentView(this, R.layout.activity_photo_viewer)
        binding.viewPager.adapter = ImagePagerAdapter(supportFragmentManager, images)
        // The index defaults to 0 when absent, and false jumps to the page without a scroll
        // animation.
        binding.viewPager.setCurrentItem(initialIndex, false)
    }

    /**
     * The state adapter may destroy off-screen pages and calls getItem again when a page is
     * needed, so each call builds a new fragment.
     */
    private class ImagePagerAdapter(fm: FragmentManager, private val urls: List<ImageSourceInfo>) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return ImageViewerFragment.create(urls[position])
        }

        override fun getCount(): Int {
            return urls.size
        }

    }
}

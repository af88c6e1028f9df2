/*
 * Opens PhotoViewerActivity through its start helper with two local photos and page 1, then checks
 * that the pager opens on the second photo and that a page fragment was made for it.
 */
package com.caltezo.otc

import android.app.Activity
import android.graphics.Bitmap
import android.support.v4.view.ViewPager
import android.view.ViewGroup
import com.caltezo.otc.chat.bean.ImageSourceInfo
import com.caltezo.otc.gallery.PhotoViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoViewerTest {

    @Test
    fun aChatPhotoOpensInTheViewerAtItsPage() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Real JPEG files are written so that the viewer has decodable pictures; only their paths
        // travel in ImageSourceInfo.
        val photos = (1..2).map { n ->
            File(host.cacheDir, "chat$n.jpg").apply { outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        }
        PhotoViewerActivity.start(host, ArrayList(photos.map { ImageSourceInfo(it.path, "") }), 1)
        val viewer = Robolectric.buildActivity(PhotoViewerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The pager is taken as the first child of the content view, not looked up by an id.
        val pager = viewer.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewPager
        assertEquals(1, pager.currentItem)
        // Each page fragment carries its photo as an ImageSourceInfo under EXTRA_PATH; the assert
        // looks for one whose local url is the second file.
        assertTrue(viewer.supportFragmentManager.fragments.any { it.arguments!!.getParcelable<ImageSourceInfo>("EXTRA_PATH")!!.getLocalUrl() == photos[1].path })
    }
}

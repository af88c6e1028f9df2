/*
 * Builds one guide page per drawable resource ID in `guideList`, showing its image scaled down at
 * decode time plus close and next buttons. Clicks are reported through the `next` and `close`
 * lambdas. `instantiateItem` adds each page to the container and returns the page itself as its
 * key. That lets `isViewFromObject` compare the view with the key, while `pageViews` tracks live
 * pages by position so `destroyItem` can remove them.
 */
package com.caltezo.otc

import android.content.Context
import android.graphics.Bitmap
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.ktx.findView
import com.caltezo.core.widget.album.BitmapUtils

class GuidePagerAdapter(
        private val context: Context,
        private val guideList: ArrayList<Int>,
        val next: (position: Int) -> Unit,
        val close: () -> Unit
) : PagerAdapter() {
    /**
     * Holds only pages currently attached, keyed by position; entries are added in instantiateItem
     * and removed in destroyItem.
     */
    private val pageViews = hashMapOf<Int, View>()

    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun getCount() = guideList.size

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Removes the view recorded for this position, which is the same object instantiateItem
        // returned as the key.
        container.removeView(pageViews[position])
        pageViews.remove(position)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        createGuidePage(position).let {
            container.addView(it)
            pageViews[position] = it
            return it
        }
    }

    private fun createGuidePage(position: Int): View {
        val view = View.inflate(context, R.layout.otc_guide_pager, null)
        val image = view.findView<ImageView>(R.id.image)
        val closeView = view.findView<TextView>(R.id.tv_close)
        val nextView = view.findView<TextView>(R.id.tv_next)
        // Measuring with UNSPECIFIED specs fills measuredWidth and measuredHeight, which the next
        // line passes as the target size for decoding.
        image.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // RGB_565 stores two bytes per pixel and no alpha, halving memory compared with ARGB_8888.
        image.setImageBitmap(BitmapUtils.decodeSampledResource(context.resources, guideList[position], image.measuredWidth, image.measuredHeight, Bitmap.Config.RGB_565))
        // Only the last page hides close and shows start_trade; with three guides, position 2 is
        // last, positions 0 and 1 show close and next.
        closeView.visibility = if (position != guideList.size - 1) View.VISIBLE else View.GONE
        closeView.setOnClickListener { close() }
        nextView.text = context.getString(if (position != guideList.size - 1) R.string.next else R.string.start_trade)
        nextView.setOnClickListener { next(position) }
        // Giving the page a click listener makes it consume taps on its background, so they do
        // nothing instead of falling through.
        view.setOnClickListener(EmptyClickListener)
        return view
    }

    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View) {

        }
    }
}

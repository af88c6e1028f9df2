/*
 * Pager adapter over a fixed list of prebuilt views: each page adds the view at its position to
 * the container and removes it on destroy, so the page object is the view itself.
 */
package com.caltezo.otc.b2c.customer.order.detail.dialog

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * 照片预览滑动适配器
 */
class ImagePagerAdapter(private val views: ArrayList<View>) : PagerAdapter() {
    override fun isViewFromObject(view: View, obj: Any) = view == obj
    override fun getCount() = views.size
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(views[position])
    }
}

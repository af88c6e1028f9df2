/*
 * Binds a list of carousel banners to one kind of row, each row being an image sized to the screen
 * width at a fixed aspect ratio. Each row's click hands its Carousel to the callback supplied by
 * the owner. The owner mutates datas directly and notifies the adapter itself.
 */
package com.caltezo.okex.ui.home.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltezo.biz.bean.Carousel
import com.caltezo.core.ktx.loadImageCropped
import com.caltezo.core.util.DensityUtil2
import com.caltezo.core.widget.SelectableRoundedImageView
import com.caltezo.okex.R

class HomeActionAdapter(private val context: Context,
                        val datas: ArrayList<Carousel>,
                        private val callback: (banner: Carousel) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The cast holds because onCreateViewHolder ignores viewType and always builds a
     * BannerViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            bindBanner(holder as BannerViewHolder?, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            createBannerHolder(parent, viewType)

    fun bindBanner(holder: BannerViewHolder?, position: Int) {
        holder?.bind(this.datas[position], position == 0, this.callback)
    }

    override fun getItemCount() = this.datas.size

    fun createBannerHolder(group: ViewGroup?, viewType: Int): BannerViewHolder =
            BannerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_aciton, group, false))

    class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // This is width divided by height.
        private val aspectRatio = 2.654F
        private val image = itemView.findViewById<SelectableRoundedImageView>(R.id.iv_img)
        private val placeholder: Drawable

        init {
            val layoutParams = image.layoutParams
            // The image width is the screen width minus 32dp. For example, with a 1080 px screen
            // at density 3, 1080 - 96 = 984 px wide, and the height is 984 / 2.654 ≈ 370.76,
            // truncated to 370 px. This sizing happens once per holder, at creation, not on each
            // bind.
            layoutParams.width = itemView.resources.displayMetrics.widthPixels -
                    DensityUtil2.dp2px(itemView.context, 32f)
            layoutParams.height = (layoutParams.width / aspectRatio).toInt()
            placeholder = itemView.context.resources.getDrawable(R.drawable.banner_bg)
        }

        fun bind(banner: Carousel, isFirst: Boolean, callback: (banner: Carousel) -> Unit) {
            // Every bind replaces the listener, so a recycled view reports the item it currently
            // shows.
            itemView?.setOnClickListener { callback(banner) }
            image.loadImageCropped(banner.originalImageUrl)
        }
    }
}

/*
 * Binds a list of flash news items to a RecyclerView with a single row layout. onCreateViewHolder
 * inflates item_flash_news into a NewsViewHolder whose views come from bindView, and
 * onBindViewHolder casts the holder back and fills it from mData at that position. Tapping a row
 * opens the item's detail URL in the "web" route with sharing on.
 */
package com.caltezo.okex.ui.home.ui

import android.content.Context
import android.support.annotation.RequiresApi
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.caltezo.biz.bean.common.FlashNewsResp
import com.caltezo.core.ktx.bindView
import com.caltezo.core.util.RoundOutlineProvider
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter

class FlashNewsAdapter(private val mContext: Context, private val mData: List<FlashNewsResp>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because every holder is created by createNewsViewHolder; viewType is
        // ignored, so there is one row type.
        bindNews(holder as NewsViewHolder?, position)
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createNewsViewHolder(group, viewType)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    fun createNewsViewHolder(group: ViewGroup?, viewType: Int): NewsViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; the group is passed only
        // to resolve layout params.
        return NewsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_flash_news, group, false))
    }

    /**
     * clipToOutline and outlineProvider are View properties from API 21.
     */
    @RequiresApi(21)
    fun bindNews(holder: NewsViewHolder?, position: Int) {
        if (holder != null) {
            val resp = mData[position]
            val outlineProvider = RoundOutlineProvider(4)
            // Round the corners of the news image
            holder.imgNews.clipToOutline = true
            holder.imgNews.outlineProvider = outlineProvider
            // The placeholder shows until the image loads; centerCrop fills the view and may cut
            // the edges.
            Glide.with(mContext).load(resp.simpleUrl).placeholder(R.drawable.icon_news_holder).centerCrop().crossFade().into(holder.imgNews)
            holder.tvTitle.text = resp.mainTitle
            holder.tvContent.text = resp.subTitle
            holder.tvPublishTime.text = resp.publishTime
            // The listener is set again on every bind, so a recycled row opens the URL of its
            // current item.
            holder.itemView.setOnClickListener {
                ORouter.create(mContext).put("url", resp.detailUrl).put("share", true).nav("web")
            }
        }
    }

    class NewsViewHolder(view: View): RecyclerView.ViewHolder(view){
        val imgNews:ImageView by bindView(R.id.image_news)
        val tvTitle:TextView by bindView(R.id.title)
        val tvContent:TextView by bindView(R.id.content)
        val tvPublishTime:TextView by bindView(R.id.publish_time)
    }
}

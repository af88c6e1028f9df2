/*
 * Builds a vertical guide screen with a list of five fixed pages above a button whose action the
 * host supplies. Each page is an image, a title and a body text. Init inflates the layout first,
 * then wires the button and gives the RecyclerView a vertical LinearLayoutManager and a
 * GuideAdapter. The adapter inflates one item view per holder and binds each position to the
 * matching page. It loads the image with Glide and resolves both strings through the context.
 */
package com.caltezo.okex.ui.home.ui

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.caltezo.okex.R

class NewAccountGuideView2 @JvmOverloads constructor(context: Context) : LinearLayout(context) {

    /**
     * Defaults to a no-op, so clicks before setOnButtonClick do nothing.
     */
    private var onButtonClick: (View) -> Unit = {}

    /**
     * Found by id on each access; both view getters need the inflation in init to have run first.
     */
    private val recyclerView: RecyclerView
            get() = findViewById(R.id.recycler_view)

    private val button: Button
            get() = findViewById(R.id.button)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_new_account_guide2, this)
        // Reads the current callback on each click so later setOnButtonClick calls take effect
        button.setOnClickListener { onButtonClick(it) }
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = GuideAdapter(context)
    }

    /**
     * Takes effect at once, including for a button already on screen, because the click lambda
     * reads this field on every click.
     */
    fun setOnButtonClick(onClick: (View) -> Unit) {
        this.onButtonClick = onClick
    }

    private class GuideAdapter(private val context: Context) : RecyclerView.Adapter<GuideViewHolder>() {
        /**
         * Position n binds element n, so the five entries fix both the page order and
         * getItemCount.
         */
        private val guidePages = listOf(
                NewAccountBean(R.drawable.guide1, R.string.new_account_title_1, R.string.new_account_content_1),
                NewAccountBean(R.drawable.guide2, R.string.new_account_title_2, R.string.new_account_content_2),
                NewAccountBean(R.drawable.guide3, R.string.future_future, R.string.new_account_content_3),
                NewAccountBean(R.drawable.guide4, R.string.new_account_title_4, R.string.new_account_content_4),
                NewAccountBean(R.drawable.guide5, R.string.new_account_title_5, R.string.new_account_content_5)
        )

        override fun onBindViewHolder(holder: GuideViewHolder, position: Int) {
            holder.bindPage(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideViewHolder {
            return createHolder(parent, viewType)
        }

        override fun getItemCount(): Int = guidePages.size

        /**
         * An extension on the holder so binding can reach guidePages and context; RecyclerView
         * only passes positions below getItemCount, which keeps the list index in range.
         */
        private fun GuideViewHolder.bindPage(position: Int) {
            val page = guidePages[position]
            Glide.with(context).load(page.imgId).into(imageView)
            titleView.text = context.getString(page.titleId)
            contentView.text = context.getString(page.contentId)
        }

        /**
         * The item view is inflated without attaching it, so RecyclerView adds it to the parent
         * itself; viewType is ignored because every row shares one layout.
         */
        private fun createHolder(parent: ViewGroup, viewType: Int): GuideViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_new_account_guide, parent, false)
            return GuideViewHolder(view)
        }
    }

    /**
     * Looks up its child views through itemView on every access instead of storing them.
     */
    private class GuideViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView
                get() = itemView.findViewById<ImageView>(R.id.image)

        val titleView
                get() = itemView.findViewById<TextView>(R.id.title)

        val contentView
                get() = itemView.findViewById<TextView>(R.id.content)
    }

    /**
     * Holds resource ids, which are resolved to a drawable and strings only at bind time.
     */
    private data class NewAccountBean(
            val imgId: Int,
            val titleId: Int,
            val contentId: Int
    )
}

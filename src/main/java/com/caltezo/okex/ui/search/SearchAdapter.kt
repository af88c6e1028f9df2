/*
 * Backs a RecyclerView list of SearchResult rows kept in an internal list, which setResults
 * replaces and clear empties, each followed by a full notifyDataSetChanged. Rows whose type is -1
 * show a clear button, and every other row shows a title, a divider and a favorite icon. Row taps
 * go to the constructor's click callback, while the icon and the button go to optional callbacks
 * that are set later and dropped by releaseCallbacks.
 */
package com.caltezo.okex.ui.search

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.caltezo.okex.R

/**
 * 搜索结果
 */
class SearchAdapter(val context: Context,
                    val clickCallback: (SearchResult) -> Unit) : RecyclerView.Adapter<SearchAdapter.SearchViewHolder>() {
    /**
     * The adapter's own list, which setResults fills by copying the caller's items in rather than
     * keeping the caller's list.
     */
    private val results = ArrayList<SearchResult>()
    /**
     * Invoked only from the clear button on type -1 rows; while it is null, that button does
     * nothing.
     */
    private var clearCallback: (() -> Unit)? = null
    private var favoriteCallback: ((SearchResult) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        return SearchViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_result, null))
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        holder ?: return
        val result = results[position]
        holder.bind(result)
        holder.itemView.setOnClickListener {
            // Looks the item up again at tap time, using the position captured when the row was
            // bound.
            clickCallback.invoke(results[position])
        }
        holder.favoriteView.setOnClickListener {
            // The callback runs before the flag flips, so it receives the item's previous favorite
            // state.
            favoriteCallback?.invoke(results[position])
            val isFavorite = results[position].isFavorite
            // Draws the state about to be set: for example, true shows is_no_optional_search, and
            // the flag below becomes false, which matches what bind draws for false.
            if (isFavorite) {
                holder.favoriteView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.is_no_optional_search))
            } else {
                holder.favoriteView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.is_optional))
            }
            results[position].isFavorite = !results[position].isFavorite

        }

    }

    override fun getItemCount(): Int = results.size

    fun setResults(datas: ArrayList<SearchResult>) {
        this.results.clear()
        results.addAll(datas)
        notifyDataSetChanged()
    }

    fun clear() {
        results.clear()
        notifyDataSetChanged()
    }

    fun setClearCallback(callBack: () -> Unit) {
        clearCallback = callBack
    }

    fun setFavoriteCallback(callBack: (SearchResult) -> Unit) {
        favoriteCallback = callBack
    }

    /**
     * Clears only the optional callbacks; clickCallback is a constructor value and stays held.
     */
    fun releaseCallbacks() {
        favoriteCallback = null
        clearCallback = null
    }


    inner class SearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val titleView = view?.findViewById<View>(R.id.tv_result_title) as TextView
        private val lineView = view?.findViewById<View>(R.id.view_result_line) as View
        val favoriteView = view?.findViewById<View>(R.id.iv_result_favorite) as ImageView
        private val clearButton = view?.findViewById<View>(R.id.btn_clear_result) as Button


        fun bind(item: SearchResult) {
            titleView.text = item.title
            // Both branches set every visibility because holders are reused, so a recycled row
            // would otherwise keep the star or the button from the other branch.
            if (item.type == -1) {
                titleView.setTextColor(itemView.context.resources.getColor(R.color.hint_color))
                lineView.visibility = View.INVISIBLE
                clearButton.visibility = View.VISIBLE
                favoriteView.visibility = View.INVISIBLE
                clearButton.setOnClickListener {
                    clearCallback?.invoke()
                }

            } else {
                titleView.setTextColor(itemView.context.resources.getColor(R.color.primary_blue_color))
                lineView.visibility = View.VISIBLE
                clearButton.visibility = View.GONE
                favoriteView.visibility = View.VISIBLE

                val isFavorite = item.isFavorite
                if (!isFavorite) {
                    favoriteView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.is_no_optional_search))
                } else {
                    favoriteView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.is_optional))
                }

            }
        }
    }
}

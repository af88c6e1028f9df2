package com.caltezo.core.widget.recycler

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

/**
 * A RecyclerView with header views, pull-to-refresh (a drag down from the top shows [refreshView]
 * and calls onRefresh) and load-more (reaching the end shows [loadMoreView] and calls onLoadMore,
 * until setNoMoreData(true)). The adapter that is set is wrapped; its positions stay its own.
 */
open class MaoRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    interface RecyclerListener {
        fun onRefresh()
        fun onLoadMore()
    }

    var recyclerListener: RecyclerListener? = null
    var refreshView: View? = null
        set(value) { field = value; value?.visibility = View.GONE; wrapper.notifyDataSetChanged() }
    var loadMoreView: View? = null
        set(value) { field = value; value?.visibility = View.GONE; wrapper.notifyDataSetChanged() }

    private val headers = ArrayList<View>()
    private var inner: Adapter<ViewHolder>? = null
    private var refreshing = false
    private var loading = false
    private var noMoreData = false
    private var downY = -1f
    private val wrapper = Wrapper()

    init {
        if (layoutManager == null) layoutManager = LinearLayoutManager(context)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && !canScrollVertically(1)) loadMore()
            }
        })
    }

    fun addHeaderView(view: View) {
        headers.add(view)
        wrapper.notifyDataSetChanged()
    }

    @Suppress("UNCHECKED_CAST")
    override fun setAdapter(adapter: Adapter<*>?) {
        inner?.unregisterAdapterDataObserver(observer)
        inner = adapter as Adapter<ViewHolder>?
        adapter?.registerAdapterDataObserver(observer)
        super.setAdapter(wrapper)
        wrapper.notifyDataSetChanged()
    }

    /** Ends a refresh or a load-more and hides their views. */
    fun finishRefresh() {
        refreshing = false
        loading = false
        refreshView?.visibility = View.GONE
        loadMoreView?.visibility = View.GONE
    }

    fun setNoMoreData(noMore: Boolean) {
        noMoreData = noMore
        loading = false
        loadMoreView?.visibility = View.GONE
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = if (canScrollVertically(-1)) -1f else e.y
            MotionEvent.ACTION_UP -> {
                if (downY >= 0 && e.y - downY > height / 6f && !canScrollVertically(-1)) refresh()
                downY = -1f
            }
        }
        return super.onTouchEvent(e)
    }

    private fun refresh() {
        val listener = recyclerListener ?: return
        if (refreshing) return
        refreshing = true
        noMoreData = false
        refreshView?.visibility = View.VISIBLE
        listener.onRefresh()
    }

    private fun loadMore() {
        val listener = recyclerListener ?: return
        if (loading || refreshing || noMoreData || loadMoreView == null) return
        loading = true
        loadMoreView?.visibility = View.VISIBLE
        listener.onLoadMore()
    }

    private val observer = object : AdapterDataObserver() {
        override fun onChanged() = wrapper.notifyDataSetChanged()
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
            wrapper.notifyItemRangeChanged(positionStart + top(), itemCount)
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
            wrapper.notifyItemRangeInserted(positionStart + top(), itemCount)
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
            wrapper.notifyItemRangeRemoved(positionStart + top(), itemCount)
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = wrapper.notifyDataSetChanged()
    }

    private fun extras(): List<View> = listOfNotNull(refreshView) + headers

    private fun top() = extras().size

    private class Holder(view: View) : ViewHolder(view)

    /** Refresh view and headers first, then the adapter's items, then the load-more view. */
    private inner class Wrapper : Adapter<ViewHolder>() {
        override fun getItemCount(): Int = top() + (inner?.itemCount ?: 0) + (if (loadMoreView != null) 1 else 0)

        override fun getItemViewType(position: Int): Int {
            val t = top()
            val count = inner?.itemCount ?: 0
            return when {
                position < t -> EXTRA_BASE - position
                position < t + count -> inner!!.getItemViewType(position - t)
                else -> FOOTER
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = when {
                viewType == FOOTER -> loadMoreView!!
                viewType <= EXTRA_BASE && EXTRA_BASE - viewType < top() -> extras()[EXTRA_BASE - viewType]
                else -> return inner!!.onCreateViewHolder(parent, viewType)
            }
            (view.parent as? ViewGroup)?.removeView(view)
            view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            return Holder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (holder !is Holder) inner!!.onBindViewHolder(holder, position - top())
        }
    }

    companion object {
        private const val EXTRA_BASE = -1000
        private const val FOOTER = -2000
    }
}

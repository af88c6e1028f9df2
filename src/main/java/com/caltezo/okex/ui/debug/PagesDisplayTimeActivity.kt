/*
 * Lists the page statistics held by PageStatsManager. onCreate inflates the screen, wraps its root
 * in a binding and gives the RecyclerView a vertical layout and an adapter over allPageInfos. Each
 * row is a PageInfoBinding that is bound to one PageInfo and applied at once.
 */
package com.caltezo.okex.ui.debug

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.caltezo.core.profiler.PageInfo
import com.caltezo.core.profiler.PageStatsManager
import com.caltezo.okex.R
import com.caltezo.okex.databinding.ActivityPagesBinding
import com.caltezo.okex.databinding.PageInfoBinding

/** Debug screen (route debug_pages_display_time): each tracked page with its count and average display time. */
class PagesDisplayTimeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_pages_display_time, null)
        setContentView(root)
        // The binding is built around the root that was already set as content, rather than
        // inflated through DataBindingUtil.
        val binding = ActivityPagesBinding(DataBindingUtil.getDefaultComponent(), root)
        binding.pagesList.layoutManager = LinearLayoutManager(this)
        // Nothing here calls a notify method, so later changes to this list are not signalled to
        // the RecyclerView.
        binding.pagesList.adapter = PagesAdapter(PageStatsManager.allPageInfos)
    }

    private class PagesAdapter(val pages: List<PageInfo>) : RecyclerView.Adapter<PagesAdapter.Holder>() {
        class Holder(val binding: PageInfoBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            /**
             * Passing the parent with false applies the parent's layout params without attaching
             * the view, because the RecyclerView attaches it itself.
             */
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_activity_page_info, parent, false)
            return Holder(PageInfoBinding(DataBindingUtil.getDefaultComponent(), view))
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.binding.setPageInfo(pages[position])
            // Applies the new PageInfo right away, so the row has its values before it is measured
            // rather than on a later frame.
            holder.binding.executePendingBindings()
        }

        override fun getItemCount() = pages.size
    }
}

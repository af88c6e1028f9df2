package com.caltezo.core.binding.decoration

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import com.caltezo.core.R
import com.caltezo.core.widget.decoration.ListDividerItemDecoration

/** The app's plain list divider (a 1px line), as a decoration for data-bound lists. */
object ListDividerImpl {
    @JvmStatic
    @JvmOverloads
    fun create(context: Context, showFirst: Boolean = false, showLast: Boolean = false): RecyclerView.ItemDecoration =
        ListDividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.core_shared_list_divider)!!, showFirst, showLast)
}

/*
 * A full-width dropdown lists bank card names in a vertical RecyclerView and reports which row was
 * tapped. The caller creates it, registers a BankSelectListener and passes the names to setItems.
 * Tapping a row sends its position to the listener and dismisses the popup. The add-bank view
 * routes to the bank binding screen and dismisses, and tapping the mask view only dismisses.
 */
package com.caltezo.okex.ui.mine.asset.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.caltezo.core.ktx.dpToPx
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter

class BankCardPopup(private val context: Context) : PopupWindow() {

    private val layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var recyclerView: RecyclerView? = null
    private var addBankView: TextView? = null
    private var listener: BankSelectListener? = null

    init {
        // The layout is inflated without a parent, so its root layout params are ignored; the
        // popup's size comes from the width and height set below.
        val contentView: View = layoutInflater.inflate(R.layout.view_select_bankcard, null)
        recyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerView)
        addBankView = contentView.findViewById(R.id.tv_add_bank)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        this.contentView = contentView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable lets the popup take key input such as back, and outside touches are allowed to
        // reach it so they can close it.
        isFocusable = true
        isOutsideTouchable = true
        // The popup dismisses right after starting navigation, so it is not left open over the
        // binding screen.
        addBankView?.setOnClickListener {
            ORouter.create(context).nav("fiat_asset_bind_bank")
            dismiss()
        }
        contentView.findViewById<View>(R.id.view_mask).setOnClickListener { dismiss() }
    }

    fun setItems(items: ArrayList<String>) {
        // With more than five names, the list is fixed at 225dp and scrolls. For example, 8 names
        // give 225dp converted to pixels. Five or fewer keep the height from the layout file.
        if (items.size > 5) {
            recyclerView?.layoutParams?.height = 225f.dpToPx(context)
        }
        // Each call builds a new adapter, which replaces the previous list instead of merging with
        // it.
        val adapter = BankCardAdapter(items)
        recyclerView?.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    fun setListener(listener: BankSelectListener) {
        this.listener = listener
    }

    fun hideAddBank() {
        addBankView?.visibility = View.GONE
    }

    /**
     * A null list is allowed and gives zero rows through getItemCount.
     */
    inner class BankCardAdapter(private val items: ArrayList<String>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItem(holder as BankCardViewHolder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return inflateItem(parent, viewType)
        }

        fun inflateItem(parent: ViewGroup, viewType: Int): BankCardViewHolder {
            val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_select_bank_card, parent, false)
            return BankCardViewHolder(itemView)
        }

        fun bindItem(viewHolder: BankCardViewHolder, position: Int) {
            val item = items?.get(position)
            viewHolder.nameText.text = item
            // The position is captured at bind time and indexes the list given to setItems. With
            // no listener set, a tap only dismisses the popup.
            viewHolder.nameText.setOnClickListener(View.OnClickListener {
                if (listener != null) {
                    listener!!.onItemSelected(position)
                }
                dismiss()
            })
        }

        override fun getItemCount(): Int {
            return items?.size ?: 0
        }
    }

    inner class BankCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView

        init {
            nameText = view.findViewById<View>(R.id.tv_card_name) as TextView
        }
    }


    /**
     * The position passed to onItemSelected is the row index in the list last given to setItems.
     */
    interface BankSelectListener {
        fun onItemSelected(position: Int)
    }
}

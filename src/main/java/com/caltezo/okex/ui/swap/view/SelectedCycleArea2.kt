/*
 * Shows the currently chosen cycle type as a text label and, when that label is tapped, opens a
 * popup menu of types 1, 2 and 4 with a check mark on the current one. Each tap builds a fresh
 * MenuAdapter and OPopupMenu. The adapter's two lambdas read and write this view's currentType.
 * Picking a row that is not selected dismisses the popup and calls setCurrentType, which relabels
 * the view and then notifies onChangeStrategyTypeListener. updateText changes the label and the
 * stored type without notifying anyone.
 */
package com.caltezo.okex.ui.swap.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.core.common.odapter.OPopupMenu
import com.caltezo.core.common.odapter.OPopupMenuAdapter
import com.caltezo.core.common.odapter.PopupItem
import com.caltezo.core.ktx.findView
import com.caltezo.okex.R

class SelectedCycleArea2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): RelativeLayout(context, attrs){

    private lateinit var  mTextView:TextView
    /**
     * 0 matches none of the menu types, so no popup row shows as checked until a type is set.
     */
    private var currentType:Int=0
    private var popupMenu:OPopupMenu<SelectedCycleArea2.MenuItem>?=null
    /**
     * Invoked only from setCurrentType, never from updateText. The default does nothing.
     */
    var onChangeStrategyTypeListener:(Int)->Unit = {}

    init {
        inflate(context, R.layout.layout_futures_trade_select_area, this)
        mTextView = findView(R.id.txt_select)
        mTextView.setOnClickListener(SelectedCycleAreaClickListener(this))
    }

    /**
     * Use this for changes made by the user. It stores the type, relabels the view, and fires the
     * listener last, so the listener already sees the new currentType.
     */
    fun setCurrentType(type: Int) {
        this.currentType = type
        updateText(type)
        onChangeStrategyTypeListener(currentType)
    }

    /**
     * Lets outside state be mirrored without firing the listener. An unknown type is stored as
     * given but labelled like type 1: for example, updateText(3) shows the this_week text while no
     * popup row is checked.
     */
    fun updateText(type:Int) {
        this.currentType = type
        mTextView.text = when (type) {
            1 -> context.getString(R.string.this_week)
            2 -> context.getString(R.string.next_week)
            4 -> context.getString(R.string.quarterly)
            else -> {
                context.getString(R.string.this_week)
            }
        }
    }

    data class MenuItem(val type:Int)

    /**
     * A single popup row. onCreate wires sizing and clicks once, and onBind sets the row's label
     * and check mark from the bound item.
     */
    class MenuItemView(context: Context, private val onChangeCurrentStatus:(Int)-> Unit, private val judgmentCurrentStatus:(Int)-> Boolean) : PopupItem<MenuItem>(context) {

        private lateinit var mTextView: TextView

        override fun onCreate() {
            setContentView(R.layout.menu_item_trade_strategy_type)

            // The adapter's itemWidth is used as the row's minimum width. With 0, the default,
            // or a negative value, the layout's own width is kept. This cast requires the adapter
            // to be a MenuAdapter.
            val minWidth = (adapter as MenuAdapter).itemWidth
            if (minWidth > 0) {
                setMinimumWidth(minWidth)
            }
            mTextView = findView(R.id.txt_title) as TextView

            // The popup is dismissed first in every case. A tap on the row already marked selected
            // by onBind changes nothing.
            setOnClickListener {
                (adapter as OPopupMenuAdapter<SelectedCycleArea2.MenuItem>).popup.dismiss()
                if (!it.isSelected) {
                    onChangeCurrentStatus(item.type)
                }
            }
        }

        override fun onBind() {
            mTextView.text = when (item.type) {
                1 -> context.getString(R.string.this_week)
                2 -> context.getString(R.string.next_week)
                4 -> context.getString(R.string.quarterly)
                else -> {
                    context.getString(R.string.this_week)
                }
            }

            // The selected state set here is what the click handler in onCreate reads to ignore
            // the current row.
            if (judgmentCurrentStatus(item.type)) {
                mTextView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.check_blue,
                    0,
                    0,
                    0
                )
                setSelected(true)
            } else {
                mTextView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.check_transparent,
                    0,
                    0,
                    0
                )
                setSelected(false)
            }
        }
    }

    /**
     * itemWidth left at 0 applies no minimum row width. The two lambdas are handed unchanged to
     * every row the adapter creates.
     */
    class MenuAdapter(val itemWidth:Int=0, private val onChangeCurrentStatus:(Int)->Unit,
                              private val judgmentCurrentStatus:(Int)->Boolean) : OPopupMenuAdapter<MenuItem>() {
        override fun createItem(): PopupItem<MenuItem> {
            return MenuItemView(context,onChangeCurrentStatus,judgmentCurrentStatus)
        }
    }

    private class SelectedCycleAreaClickListener(val area: SelectedCycleArea2):View.OnClickListener{
        override fun onClick(v: View?) {
            // Rows appear in this fixed order, whatever the current type is.
            val items =
                listOf(
                    SelectedCycleArea2.MenuItem(1),
                    SelectedCycleArea2.MenuItem(2),
                    SelectedCycleArea2.MenuItem(4)
                )

            val adapter =
                SelectedCycleArea2.MenuAdapter(
                    onChangeCurrentStatus = {
                        area.setCurrentType(it)
                    },
                    judgmentCurrentStatus = {
                        area.currentType == it
                    }
                )
            adapter.setItems(items)
            // A new popup is created on every click, anchored to the label, and it replaces the
            // previous reference held in popupMenu.
            area.popupMenu=OPopupMenu<SelectedCycleArea2.MenuItem>(area.mTextView)
            area.popupMenu?.apply {
                yOffset -= 30
                setGravity(0)
                setAdapter(adapter)
                setBackgroundRes(R.drawable.popup_margin_shade)
                show()
            }
        }

    }



}

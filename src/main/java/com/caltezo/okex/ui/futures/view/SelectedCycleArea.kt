/*
 * Shows the selected futures cycle (this week, next week or quarterly, coded 1, 2 and 4) and lets
 * the user change it from a popup menu. Each tap on the label builds a fresh OPopupMenu whose
 * MenuAdapter creates MenuPopup rows. A row checks itself by asking whether its type equals
 * currentType, and a tap on an unselected row calls back into setCurrentType. setCurrentType
 * stores the type, relabels the text and notifies onChangeStrategyTypeListener. applyCycleType
 * only stores and relabels, so it sets state without firing the listener.
 */
package com.caltezo.okex.ui.futures.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.core.common.odapter.OPopupMenu
import com.caltezo.core.common.odapter.OPopupMenuAdapter
import com.caltezo.core.common.odapter.OPopupMenuItemView
import com.caltezo.core.ktx.findView
import com.caltezo.okex.R

/**
 * 选择时间区
 */

class SelectedCycleArea @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    
    private val mContext = context
    /**
     * Cycle code 1, 2 or 4; any other value is stored as given but shown with the this-week label.
     */
    private var currentType: Int = 1
    private val thisWeek = mContext.getString(R.string.this_week)
    private val nextWeek = mContext.getString(R.string.next_week)
    private val quarterly = mContext.getString(R.string.quarterly)
    private lateinit var textView: TextView
    /**
     * Replaced on every tap and keeps the last menu shown, so dismissMenu can close it.
     */
    private var cycleMenu: OPopupMenu<MenuItem>? = null
    /**
     * The default does nothing, and only setCurrentType calls it, not applyCycleType.
     */
    var onChangeStrategyTypeListener: (Int) -> Unit = {}

    init {
        initViews()
    }

    fun setCurrentType(type: Int) {
        currentType = type
        applyCycleType(currentType)
        onChangeStrategyTypeListener(type)
    }

    fun applyCycleType(type: Int) {
        currentType = type
        // Unknown codes fall back to the this-week label: for example, 3 shows this week while
        // currentType stays 3.
        val key = when (type) {
            1 -> context.getString(R.string.this_week)
            2 -> context.getString(R.string.next_week)
            4 -> context.getString(R.string.quarterly)
            else -> context.getString(R.string.this_week)
        }
        textView.text = key
    }

    private fun initViews() {
        inflate(mContext, R.layout.layout_futures_trade_select_area, this)
        textView = findView(R.id.txt_select)
        // This starting label matches the default currentType of 1.
        textView.text = context.getString(R.string.this_week)
        textView.setOnClickListener {

            val listItem = listOf(
                    MenuItem(1),
                    MenuItem(2),
                    MenuItem(4))
            // judgmentCurrentStatus reads currentType when a row is bound, so the check mark
            // follows the latest selection. Picking a row goes through setCurrentType and so also
            // notifies the listener.
            val adapter = MenuAdapter(judgmentCurrentStatus = { currentType == it }, onChangeCurrentStatus = this::setCurrentType)
            adapter.setData(listItem)
            cycleMenu = OPopupMenu<MenuItem>(textView)
            if (cycleMenu != null) {
                // Moves the popup up by 30 from its default vertical offset.
                cycleMenu!!.offsetY = cycleMenu!!.offsetY - 30
                cycleMenu!!.setGravity(0)
                cycleMenu!!.setAdapter(adapter)
                cycleMenu!!.setBackgroundResource(R.drawable.popup_margin_shade)
                cycleMenu!!.show()
            }
        }
    }

    /**
     * Does nothing if the label has never been tapped, because no menu exists yet.
     */
    fun dismissMenu() {
        if (cycleMenu != null) {
            cycleMenu!!.dismiss()
        }
    }

    data class MenuItem(val type: Int)

    /**
     * With itemWidth at 0 or below, rows keep their layout width; MenuPopup reads this value
     * through its adapter.
     */
    class MenuAdapter(val itemWidth: Int = 0,
                      private val onChangeCurrentStatus: (type: Int) -> Unit,
                      private val judgmentCurrentStatus: (Int) -> Boolean) : OPopupMenuAdapter<MenuItem>() {
        override fun createItemView(): OPopupMenuItemView<MenuItem> {
            return MenuPopup(context, onChangeCurrentStatus, judgmentCurrentStatus)
        }
    }

    @SuppressLint("ViewConstructor")
    class MenuPopup(context: Context, private val onChangeCurrentStatus: (Int) -> Unit,
            private val judgmentCurrentStatus: (Int) -> Boolean) : OPopupMenuItemView<MenuItem>(context) {

        private lateinit var titleView: TextView

        override fun onCreateView() {
            setContentView(R.layout.menu_item_trade_strategy_type)
            // The adapter is cast to MenuAdapter to get itemWidth, so this row view only works
            // inside a MenuAdapter.
            val menuWidth = (adapter as MenuAdapter).itemWidth
            if (menuWidth > 0) {
                setMinimumWidth(menuWidth)
            }
            titleView = findView(R.id.txt_title) as TextView
            setOnClickListener {
                (adapter as OPopupMenuAdapter<MenuItem>).popupMenu.dismiss()
                // isSelected is set in onBindView, so tapping the cycle that is already current
                // only closes the menu and does not fire the listener.
                if (!it.isSelected) {
                    onChangeCurrentStatus(item.type)
                }
            }
        }

        override fun onBindView() {
            titleView.text = when (item.type) {
                1 -> context.getString(R.string.this_week)
                2 -> context.getString(R.string.next_week)
                4 -> context.getString(R.string.quarterly)
                else -> context.getString(R.string.this_week)
            }
            // A blue check marks the current type and a transparent one marks the rest; the view's
            // isSelected then carries the same result to the click handler.
            val isSelected = judgmentCurrentStatus(item.type)
            if (isSelected) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_blue, 0, 0, 0)
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_transparent, 0, 0, 0)
            }
            this.isSelected = isSelected
        }
    }

    companion object {}
}

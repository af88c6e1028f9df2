/*
 * A form row that shows a title, a current value and an arrow, and opens a full-width PopupWindow
 * for picking one option from a key-to-label map. Init inflates the layout and reads the title,
 * content and content color from XML attributes. setClickable switches both texts between the
 * normal and hint colors and shows or removes the arrow. showOptions marks the arrow selected,
 * fills the popup with one item per map entry and greys out positions listed in disableTagList. It
 * then shows the popup below the row or at the screen bottom. The open popup is kept in
 * popupWindow until dismissPopup clears it on item click, on a tap on the trans view, or on
 * detach.
 */
package com.caltezo.otc.c2c.ui.trade.publish.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.caltezo.core.ktx.findView
import com.caltezo.core.util.ScreenUtil
import com.caltezo.otc.R

class C2CPublishUserLimitView(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {

    var tv_title: TextView? = null
    var tv_content: TextView? = null
    var iv_arrow: ImageView? = null
    var line: View? = null

    /**
     * Setting this writes the label through setContent; reading it returns only what was last
     * assigned here, not text set by init.
     */
    var text: String? = null
        set(value) {
            field = value
            setContent(value)
        }
    var popupWindow: PopupWindow? = null
    var defaultColor: Int = 0
    var unclickableColor: Int = 0
    /**
     * Holds 1-based item positions, not map keys: entry n disables child n-1 of the popup list, so
     * [1] greys out the first item added.
     */
    var disableTagList: ArrayList<Int> = ArrayList()

    init {
        // Both colors are loaded before attributes are read, since defaultColor is the fallback
        // content color below.
        defaultColor = ContextCompat.getColor(context, R.color.title_color)
        unclickableColor = ContextCompat.getColor(context, R.color.hint_color)
        LayoutInflater.from(context).inflate(R.layout.item_c2c_publish_user_limit, this)
        tv_title = findView(R.id.tv_title)
        tv_content = findView(R.id.tv_content)
        iv_arrow = findView(R.id.iv_arrow)
        line = findView(R.id.line)
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.C2CPublishUserLimitView)
        tv_title?.text = array?.getString(R.styleable.C2CPublishUserLimitView_limit_title)
        tv_content?.text = array?.getString(R.styleable.C2CPublishUserLimitView_limit_content)
        setContentColor(array?.getColor(R.styleable.C2CPublishUserLimitView_limit_content_color, defaultColor)
                ?: defaultColor)
        array?.recycle()
    }

    /**
     * Also replaces any content color set via setContentColor or the XML attribute.
     */
    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        if (clickable) {
            tv_title?.setTextColor(defaultColor)
            tv_content?.setTextColor(defaultColor)
            iv_arrow?.visibility = View.VISIBLE
        } else {
            tv_title?.setTextColor(unclickableColor)
            tv_content?.setTextColor(unclickableColor)
            iv_arrow?.visibility = View.GONE
        }
    }

    fun setContent(content: String?) {
        tv_content?.text = content
    }

    /**
     * Does not call super, so only the arrow's selected state changes; showOptions uses it to mark
     * an open popup.
     */
    override fun setSelected(selected: Boolean) {
        iv_arrow?.isSelected = selected
    }

    /**
     * @param dataMap 弹出选项列表, key:标识位, value: 选项文案
     * @param selectedIndex 默认选中项
     * @param position 1: 选项在控件下方弹出  2: 选项从屏幕底部弹出
     * @param setIndexSelect 设置item点击事件
     */
    fun showOptions(dataMap: HashMap<Int, String>, selectedIndex: Int, position: Int, setIndexSelect: (Int) -> Unit) {
        setSelected(true)
        val pop = LayoutInflater.from(context).inflate(R.layout.c2c_kyc_pop_publish, null)
        val container = pop.findView<LinearLayout>(R.id.ll_container)
        container.removeAllViews()
        // Items follow the map's key iteration order; selection and the callback use the key.
        for (i in dataMap.keys) {
            val itemView = LimitPopItemView(context)
            itemView.setText(dataMap[i]!!) //给PopupWindow填充数据
            itemView.setSelected(i == selectedIndex)
            // The popup is dismissed and popupWindow set to null before the callback runs.
            itemView.setOnClickListener {
                dismissPopup()
                setIndexSelect(i)
            } //设置Item点击事件
            container.addView(itemView) //将item添加到容器中
        }
        for (i in disableTagList) {
            // A position outside 1..item count makes getChildAt return null, and the cast then
            // throws.
            val itemView: LimitPopItemView = container.getChildAt(i - 1) as LimitPopItemView
            itemView.setItemEnable(false)
        }
        val trans = pop.findView<View>(R.id.trans)
        popupWindow = PopupWindow(pop, ScreenUtil.getScreenWidth(context),
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // Focusable, outside-touchable and a background drawable together let an outside touch or
        // the back key dismiss the popup, which runs the dismiss listener.
        popupWindow?.isFocusable = true
        popupWindow?.isOutsideTouchable = true
        popupWindow?.isTouchable = true
        popupWindow?.setBackgroundDrawable(BitmapDrawable())
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Any value other than 1 or 2 shows nothing.
        when (position) {
            1 -> {
                layoutParams.gravity = Gravity.TOP
                container.layoutParams = layoutParams
                // On API 24 the popup is placed at an absolute screen y of the row's top plus its
                // height; a row at y=300 with height 120 puts it at 420.
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
                    popupWindow?.showAsDropDown(this)
                } else {
                    val location = IntArray(2)
                    getLocationOnScreen(location)
                    popupWindow?.showAtLocation(this, Gravity.NO_GRAVITY, 0, location[1] + height)
                }
            }
            2 -> {
                layoutParams.gravity = Gravity.BOTTOM
                container.layoutParams = layoutParams
                popupWindow?.showAtLocation(this, Gravity.BOTTOM, 0, 0)
            }
        }
        // A tap on this view closes the popup without calling setIndexSelect.
        trans.setOnClickListener { dismissPopup() }
        // Registered after showing; it runs on every dismissal path and resets the arrow.
        popupWindow?.setOnDismissListener {
            setSelected(false)
        }
    }

    /**
     * Does nothing when no popup is held, so repeated calls are harmless.
     */
    private fun dismissPopup() {
        if (popupWindow != null) {
            popupWindow!!.dismiss()
            popupWindow = null
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dismissPopup()
    }

    fun setContentColor(color: Int) {
        tv_content?.setTextColor(color)
    }

    companion object
}

/*
 * A settings row built from an inflated layout with an icon, a title, a money container holding
 * usable and blocked amounts, a subtitle, a switch and a spacer view. XML attributes set the icon,
 * the title text and size, and which parts are visible; all of this is applied once, in init,
 * during construction. The switch listener is kept in a field, so setSelectWithoutListen can
 * change the switch state without firing it.
 */
package com.caltezo.otc.b2c.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.caltezo.core.app.CoreApplication
import com.caltezo.core.ktx.dpToPx
import com.caltezo.otc.R

/**
 * <p>数据设置/其他View</p>
 */
class OtcDataSettingItemView : FrameLayout {
    var mIcon: ImageView? = null
    var mTitle: TextView? = null
    var mMoneyContainer: LinearLayout? = null
    var mUsableMoney: TextView? = null
    var mBlockMoney: TextView? = null
    var mSubTitle: TextView? = null
    var mToggle: Switch? = null
    /**
     * Spacer view, visible exactly when the subtitle is hidden.
     */
    var mViewTemp: View? = null

    /**
     * Kept so that it can be re-attached after a silent state change.
     */
    var listener: CompoundButton.OnCheckedChangeListener? = null

    /**
     * In dp; converted to pixels before use.
     */
    val DEFAULT_TITLE_SIZE = 16f
    val DEFAULT_ICON_WIDTH = 12f

    /**
     * -1 means no icon is set.
     */
    var iconResId: Int? = -1
    var showIcon: Boolean? = true
    var showMoney: Boolean? = false
    var showSubTitle: Boolean? = false
    var showSwitch: Boolean? = true
    var titleText: String? = ""
    /**
     * Holds pixels, but is applied to the title only when the XML gives a titleSize.
     */
    var titleSize:Int? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Converted with the application context rather than the constructor's context. Without
        // attributes, this value stays unused.
        titleSize =  DEFAULT_TITLE_SIZE.dpToPx(CoreApplication.appContext)
        init(context, attrs)
    }

    fun init(context: Context?, attrs: AttributeSet?) {
        // Stays false without attributes, so the title keeps the text size from the layout.
        var hasTitleSize = false
        attrs?.let {
            val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.OtcDataSettingItemView)
            hasTitleSize = typedArray?.hasValue(R.styleable.OtcDataSettingItemView_titleSize) == true
            // A missing attribute yields -1, which skips setImageResource below.
            iconResId = typedArray?.getResourceId(R.styleable.OtcDataSettingItemView_iconResId, -1)
            // Absent text gives null; the isEmpty check below then leaves the layout's title
            // untouched.
            titleText = typedArray?.getString(R.styleable.OtcDataSettingItemView_titleText)
            showIcon = typedArray?.getBoolean(R.styleable.OtcDataSettingItemView_showIcon, true)
            showMoney = typedArray?.getBoolean(R.styleable.OtcDataSettingItemView_showMoney, false)
            showSubTitle = typedArray?.getBoolean(R.styleable.OtcDataSettingItemView_showSubTitle, false)
            showSwitch = typedArray?.getBoolean(R.styleable.OtcDataSettingItemView_showSwitch, true)
            // The dimension is read in pixels, with a default of 16dp converted to pixels.
            titleSize = typedArray?.getDimensionPixelSize(R.styleable.OtcDataSettingItemView_titleSize,DEFAULT_TITLE_SIZE.dpToPx(CoreApplication.appContext))
            typedArray?.recycle()
        }

        // With this as the root, the layout is attached to this view, and the returned view is
        // this view, so the lookups search the new children.
        val view = LayoutInflater.from(context).inflate(R.layout.item_otc_data_setting, this)
        mIcon = view.findViewById<View>(R.id.iv_icon) as ImageView
        mTitle = view.findViewById<View>(R.id.tv_title) as TextView
        mMoneyContainer = view.findViewById<View>(R.id.ll_money_container) as LinearLayout
        mUsableMoney = view.findViewById<View>(R.id.tv_usable_money) as TextView
        mBlockMoney = view.findViewById<View>(R.id.tv_block_money) as TextView
        mSubTitle = view.findViewById<View>(R.id.tv_sub_title) as TextView
        mToggle = view.findViewById<View>(R.id.s_toggle) as Switch
        mViewTemp = view.findViewById(R.id.view_temp)

        // Only a real resource id is applied; otherwise the layout's image remains.
        if (iconResId != -1) {
            mIcon?.setImageResource(iconResId!!)
        }
        if (!TextUtils.isEmpty(titleText)) {
            mTitle?.text = titleText
        }
        if (hasTitleSize) {
            mTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize!!.toFloat())
        }
        mIcon?.visibility = if (showIcon!!) View.VISIBLE else View.GONE
        mMoneyContainer?.visibility = if (showMoney!!) View.VISIBLE else View.GONE
        mSubTitle?.visibility = if (showSubTitle!!) View.VISIBLE else View.GONE
        // Example: showSubTitle true shows the subtitle and hides the spacer; false does the
        // reverse, keeping the row's layout filled.
        mViewTemp?.visibility = if (showSubTitle!!) View.GONE else View.VISIBLE
        mToggle?.visibility = if (!showSwitch!!) View.GONE else View.VISIBLE
    }

    /**
     * Stored as well as attached, so setSelectWithoutListen can restore it.
     */
    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        this.listener = listener
        mToggle?.setOnCheckedChangeListener(listener)
    }

    /**
     * The listener is detached, the state is set, then the listener is re-attached. A programmatic
     * change therefore never reaches the listener, while later user taps do.
     */
    fun setSelectWithoutListen(isChecked: Boolean) {
        mToggle?.setOnCheckedChangeListener(null)
        mToggle?.setChecked(isChecked)
        mToggle?.setOnCheckedChangeListener(listener)
    }
}

/*
 * Shows the source and destination accounts of an asset transfer as two labels, with a drop-down
 * icon on the side that can be changed. loadTransferState picks the starting pair from a cache
 * kept per user and per entry point, or from defaults. bindListeners wires the swap button and the
 * account-type popup, and every choice is reported through AssetTransferCallback. mFrom, mTo and
 * isRight are the shared state that the labels, the popup and the margin check all read. mTypeList
 * must be filled from outside, otherwise a tap on a label only reports onEmptyClick.
 */
package com.caltezo.okex.ui.mine.asset.transfer

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.biz.bean.TransferTypeBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.ktx.findView
import com.caltezo.core.util.SPUtils
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.detail.AssetPositions
import com.caltezo.okex.ui.mine.asset.view.TransferTypePopupWindow

class AssetTransferHeaderView constructor(
    context: Context,
    attrs: AttributeSet
) :
    FrameLayout(context, attrs) {

    var tv_from: TextView? = null
    var tv_to: TextView? = null
    var tv_transfer: TextView? = null
    /**
     * These are type codes that getAccountName turns into labels; the starting 0 for mTo maps to
     * an empty label.
     */
    var mFrom: Int = 6
    var mTo: Int = 0
    /**
     * When true, only the destination label opens the popup and shows the icon; when false, the
     * source label does.
     */
    var isRight: Boolean = true  // 用此boolean标志切换图标
    var mBaseTransferType: Int? = null // 从哪里进来的
    var mCallback: AssetTransferCallback? = null
    val mTransferTypeWindow by lazy { TransferTypePopupWindow(context) } // 划转类型的PopupWindow
    /**
     * The popup's selected index is read from this list, but the view itself never adds entries.
     */
    val mTypeList = arrayListOf<TransferTypeBean>() //更新AssetTransferHeader的条目
    private var openIcon: Drawable

    init {
        inflate(context, R.layout.asset_transfer_header_view, this)

        tv_from = this.findView(R.id.tv_left)
        tv_to = this.findView(R.id.tv_right)
        tv_transfer = this.findView(R.id.tv_transfer)

        // setCompoundDrawables draws nothing unless the drawable has bounds, so bounds are set
        // here from its minimum size.
        openIcon = resources.getDrawable(R.drawable.icon_dark_open)
        openIcon.setBounds(0, 0, openIcon.minimumWidth, openIcon.minimumHeight)
        bindListeners()

    }

    fun loadTransferState(index: Int, callback: AssetTransferCallback) {
        mBaseTransferType = index
        mCallback = callback

        var cache: AssetPositions?
        try {
            // The key joins the login name, a fixed text and the entry index, so each user and
            // entry point gets its own cache; any read error counts as no cache.
            cache = SPUtils.getObject(
                AccountManager.getInstance().currentAccount.loginName + "asset_transfer_cache" + index,
                AssetPositions::class.java
            )
        } catch (e: Exception) {
            e.printStackTrace()
            cache = null
        }
        // A cache with -1 on either side is ignored and defaults are used instead; for example,
        // entry 1 then gives coin on the left and type 6 on the right.
        if (cache != null && cache.first != -1 && cache.second != -1) {
            setCacheWalletName(cache)
        } else {
            setDefaultWalletName(index)
        }

        // This check runs after the labels are set, so it sees the restored or default pair.
        if (isMarginTransfer()) {
            mCallback?.onMarginSelected()
        }
    }

    fun bindListeners() {
        tv_transfer?.setOnClickListener { swap() }
        mTransferTypeWindow.setListener(object : TransferTypePopupWindow.OnTransferTypeSelectListener {
            override fun onTypeSelected(index: Int) {
                // The pick updates whichever side is currently selectable, and the bean's target
                // string is parsed into the new type code.
                if (isRight) {
                    tv_to?.text = mTypeList[index].name.uppercase()
                    mTo = mTypeList[index].target.toInt()
                } else {
                    tv_from?.text = mTypeList[index].name.uppercase()
                    mFrom = mTypeList[index].target.toInt()
                }
                setWindowAlpha(context as Activity, 1.0f)
                // If either side is margin (5), type 5 is reported instead of the picked target,
                // and onRightSelected gets true; onFromToChanged is sent only when neither side is
                // margin.
                if (isMarginTransfer()) {
                    mCallback?.onRightSelected(true)
                    mCallback?.onMarginSelected()
                    mCallback?.onTypeSelected(5)
                } else {
                    mCallback?.onTypeSelected(mTypeList[index].target.toInt())
                    mCallback?.onRightSelected(false)
                    mCallback?.onFromToChanged(mFrom, mTo)
                }
                mCallback?.onSelectionDone()
                mCallback?.onDirectionChanged()
            }
        })

        // Closing the popup without a pick also restores full window alpha, undoing the 0.5 dim
        // set when it opened.
        mTransferTypeWindow.setOnDismissListener { setWindowAlpha(context as Activity, 1.0f) }

        tv_to?.setOnClickListener {
            if (mTypeList.size != 0) {
                // A tap on the destination label opens the popup only while that side is
                // selectable; otherwise it does nothing.
                if (isRight) {
                    setWindowAlpha(context as Activity, 0.5f)
                    mTransferTypeWindow.showAtLocation(
                        (context as Activity).layoutInflater.inflate(R.layout.activity_assets_transfer, null),
                        Gravity.BOTTOM,
                        0,
                        0
                    )
                }
            } else {
                mCallback?.onEmptyClick()
            }
        }

        tv_from?.setOnClickListener {
            if (mTypeList.size != 0) {
                if (!isRight) {
                    setWindowAlpha(context as Activity, 0.5f)
                    mTransferTypeWindow.showAtLocation(
                        (context as Activity).layoutInflater.inflate(R.layout.activity_assets_transfer, null),
                        Gravity.BOTTOM,
                        0,
                        0
                    )
                }
            } else {
                mCallback?.onEmptyClick()
            }
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    fun setWindowAlpha(context: Activity, bgAlpha: Float) {
        val lp = context.window.attributes
        // The alpha applies to the whole activity window, so 0.5 dims the screen behind the popup
        // until it is set back to 1.0.
        lp.alpha = bgAlpha //0.0-1.0
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp
    }

    private fun swap() {
        // from, to 都反过来
        updateLabels(mTo, mFrom)
        setIsRight(!isRight)
        mCallback?.onDirectionChanged()
    }

    /**
     * Any code not listed below, such as 0, gives an empty label.
     */
    fun getAccountName(type: Int): String {
        return when (type) {
            2 -> {
                context.getString(R.string.o2c_account)
            }
            6 -> {
                context.getString(R.string.assets_wallet_my)
            }
            1 -> {
                context.getString(R.string.coin_account)
            }
            5 -> {
                context.getString(R.string.spot_margin_account)
            }
            3 -> {
                context.getString(R.string.home_future_account)
            }
            9 -> {
                context.getString(R.string.home_swap_account)
            }
            4 -> {
                context.getString(R.string.c2c_account)
            }
            else -> {
                ""
            }
        }
    }

    fun setIsRight(isRight: Boolean) {
        this.isRight = isRight
        if (isRight) {
            tv_from?.setCompoundDrawables(null, null, null, null)
            tv_to?.setCompoundDrawables(null, null, openIcon, null)
        } else {
            tv_from?.setCompoundDrawables(null, null, openIcon, null)
            tv_to?.setCompoundDrawables(null, null, null, null)
        }
    }

    fun updateLabels(fromType: Int, toType: Int) {
        // A value of -1 leaves that side unchanged, so a caller can update just one side.
        if (fromType != -1) {
            mFrom = fromType
            tv_from?.text = getAccountName(fromType)
        }
        if (toType != -1) {
            mTo = toType
            tv_to?.text = getAccountName(toType)
        }
    }

    private fun setCacheWalletName(cache: AssetPositions) {
        // With entry 0, the cached pair, the cached type and the icon side are all restored. For
        // any other entry, the cached source is replaced by the entry, keeping the cached
        // destination: cached (1,6) from entry 2 gives 2→6. If the cached destination equals the
        // entry, defaults are used instead.
        if (cache.fourth == -1 || cache.first == -1 || cache.second == -1) {
            // 什么都不做
        } else if (mBaseTransferType == 0) {
            mCallback?.onTypeSelected(cache.fourth)
            updateLabels(cache.first, cache.second)
            setIsRight(cache.hasFlag)
        } else if (cache.second != mBaseTransferType) {
            // This is non-null because loadTransferState sets it before calling here.
            cache.first = mBaseTransferType!!
            updateLabels(cache.first, cache.second)
            setIsRight(cache.hasFlag)
        } else {
            setDefaultWalletName(mBaseTransferType!!)
        }
    }

    private fun setDefaultWalletName(index: Int) {
        when (index) {
            1 -> { // 从币币进入时 左是币币, 右是资金
                updateLabels(index, 6)
            }
            2 -> { // 从OTC进入时 左是OTC, 右是资金
                updateLabels(index, 6)
            }
            3 -> {
                updateLabels(index, 6)
            }
            4 -> {
                updateLabels(index, 6)
            }
            5 -> {
                updateLabels(index, 6)
            }
            6 -> { // 从资金进入时 左是资金, 右是币币
                updateLabels(index, 1)
            }
        }
        // Defaults always make the destination the selectable side; an index outside 1 to 6 leaves
        // the labels unchanged.
        setIsRight(true)
    }

    /**
     * Code 5 is the one getAccountName labels as the spot margin account.
     */
    fun isMarginTransfer() = mFrom == 5 || mTo == 5

    interface AssetTransferCallback {
        fun onDirectionChanged()

        /**
         * 切换划转类型
         */
        fun onTypeSelected(type: Int)

        /**
         * 选择了杠杆
         */
        fun onMarginSelected()

        /**
         * 左右配置改变
         */
        fun onFromToChanged(from: Int, to: Int)

        fun onRightSelected(isRight: Boolean)

        fun onEmptyClick()

        fun onSelectionDone()
    }
}

/*
 * Shows a "from" and "to" account label for an asset transfer, lets the user swap them, and opens
 * a popup list to pick the account on whichever side is currently editable. Accounts are integer
 * codes, turned into labels by getAccountName. Picking an item parses its target code into mFrom
 * or mTo and then fires a fixed sequence of TransferCallback calls. The caller must fill mTypeList
 * before the labels can open the popup; while it is empty, label clicks go to onEmptyListClick
 * instead.
 */
package com.caltezo.okex.ui.mine.asset.transfer

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.biz.bean.TransferTypeBean
import com.caltezo.core.ktx.findView
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.view.TransferTypePopupWindow

class SwapAssetTransferHeaderView constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /**
     * Read by the position the popup reports, so a position outside this list throws.
     */
    val mTypeList = arrayListOf<TransferTypeBean>()
    var tv_from: TextView? = null
    var tv_to: TextView? = null
    var tv_transfer: TextView? = null
    /**
     * Starts with from code 6 and to code 0; code 0 has no name in getAccountName, so its label
     * would be empty.
     */
    private var mFrom = 6
    private var mTo = 0
    /**
     * True means the "to" label carries the open icon and opens the popup; false means the "from"
     * label does.
     */
    private var isRight = true
    private var mBaseTransferType: Int? = null
    private var mCallback: TransferCallback? = null
    val mTransferTypeWindow: TransferTypePopupWindow by lazy { TransferTypePopupWindow(context) }


    private val openIconDrawable: Drawable = resources.getDrawable(R.drawable.icon_dark_open)

    interface TransferCallback {
        fun onAccountsChanged(from: Int, to: Int)
        fun onTargetTypeChanged(type: Int)
        fun onSelectionFinished()
        fun onRightChanged(isRight: Boolean)
        fun onEmptyListClick()
        fun onMarginSelected()
        fun onPreviewDismissed()
    }

    init {
        View.inflate(context, R.layout.asset_transfer_header_view, this)
        tv_from = findView(R.id.tv_left)
        tv_to = findView(R.id.tv_right)
        tv_transfer = findView(R.id.tv_transfer)
        // Bounds are required because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws nothing for a drawable without bounds.
        openIconDrawable.setBounds(0, 0, openIconDrawable.minimumWidth, openIconDrawable.minimumHeight)
        setupClickListeners()
    }

    /**
     * Only stores the code; the label text is not updated, unlike updateAccountLabels.
     */
    fun setMFrom(mFrom: Int) {
        this.mFrom = mFrom
    }

    fun setMTo(mTo: Int) {
        this.mTo = mTo
    }

    fun setRight(right: Boolean) {
        isRight = right
    }

    fun setMBaseTransferType(mBaseTransferType: Int?) {
        this.mBaseTransferType = mBaseTransferType
    }

    fun setMCallback(mCallback: TransferCallback?) {
        this.mCallback = mCallback
    }

    fun getMFrom(): Int {
        return mFrom
    }

    fun getMTo(): Int {
        return mTo
    }

    fun isRight(): Boolean {
        return isRight
    }

    fun getMBaseTransferType(): Int? {
        return mBaseTransferType
    }

    fun getMCallback(): TransferCallback? {
        return mCallback
    }

    /**
     * For example, type 5 sets from=5 and to=6, makes the "to" side editable, and then triggers
     * onMarginSelected because code 5 is involved.
     */
    fun selectTransferType(type: Int, callback: TransferCallback) {
        mBaseTransferType = type
        mCallback = callback
        setDefaultWalletName(type)
        if (isMarginSelected()) {
            mCallback?.onMarginSelected()
        }
    }

    fun setupClickListeners() {
        tv_transfer?.setOnClickListener {
            swapTransferTypes()
        }
        mTransferTypeWindow.setListener(object : TransferTypePopupWindow.OnTransferTypeSelectListener {
            override fun onTypeSelected(position: Int) {
                if (isRight()) {
                    // The label shows the item's uppercased name, while the stored code comes from
                    // its target; parseInt throws if target is not numeric.
                    tv_to?.let { it.text = mTypeList[position].name.uppercase() }
                    mTo = Integer.parseInt(mTypeList[position].target)
                } else {
                    tv_from?.let { it.text = mTypeList[position].name.uppercase() }
                    mFrom = Integer.parseInt(mTypeList[position].target)
                }
                setWindowAlpha((context as Activity), 1f)
                // When either side is margin (code 5), the target reported is 5 whatever was
                // picked, and onRightChanged gets true; otherwise the picked target, false, and
                // both codes are reported. Both paths then end with onPreviewDismissed followed by
                // onSelectionFinished.
                if (isMarginSelected()) {
                    mCallback?.onRightChanged(true)
                    mCallback?.onMarginSelected()
                    mCallback?.onTargetTypeChanged(5)
                } else {
                    mCallback?.onTargetTypeChanged(Integer.parseInt(mTypeList[position].target))
                    mCallback?.onRightChanged(false)
                    mCallback?.onAccountsChanged(mFrom, mTo)
                }
                mCallback?.onPreviewDismissed()
                mCallback?.onSelectionFinished()
            }
        })
        // restore the window brightness once the popup is closed
        mTransferTypeWindow.setOnDismissListener {
            setWindowAlpha((context as Activity), 1f)
        }

        tv_to?.setOnClickListener {
            if (mTypeList.size != 0) {
                if (isRight()) {
                    // The cast throws unless the view was inflated with an Activity context. The
                    // window is dimmed to half opacity here, and the dismiss listener restores it
                    // to full.
                    setWindowAlpha((context as Activity), 0.5f)
                    mTransferTypeWindow.showAtLocation((context as Activity).getLayoutInflater().inflate(R.layout.activity_assets_transfer, null), Gravity.BOTTOM, 0, 0)

                }
            } else {
                mCallback?.onEmptyListClick()
            }
        }
        tv_from?.setOnClickListener {
            if (mTypeList.size != 0) {
                if (!isRight()) {
                    setWindowAlpha((context as Activity), 0.5f)
                    mTransferTypeWindow.showAtLocation((context as Activity).getLayoutInflater().inflate(R.layout.activity_assets_transfer, null), Gravity.BOTTOM, 0, 0)

                }
            } else {
                mCallback?.onEmptyListClick()
            }
        }
    }

    /**
     * Changing the attributes object alone does nothing; setAttributes applies the new alpha
     * together with the dim flag.
     */
    fun setWindowAlpha(context: Activity, alpha: Float) {
        val attributes = context.getWindow().getAttributes()
        attributes.alpha = alpha
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.getWindow().setAttributes(attributes)
    }

    /**
     * For example, from=6 and to=1 become from=1 and to=6, with names taken from getAccountName
     * rather than the popup's uppercase text. The editable side then flips.
     */
    private fun swapTransferTypes() {
        updateAccountLabels(mTo, mFrom)
        setIsRight(!isRight)
        mCallback?.onSelectionFinished()
    }

    /**
     * Codes without a case here, such as 0, 7 and 8, yield an empty label.
     */
    fun getAccountName(type: Int): String {
        return when (type) {
            1 -> context.getString(R.string.coin_account)
            2 -> context.getString(R.string.o2c_account)
            3 -> context.getString(R.string.home_future_account)
            4 -> context.getString(R.string.c2c_account)
            5 -> context.getString(R.string.spot_margin_account)
            6 -> context.getString(R.string.assets_wallet_my)
            9 -> context.getString(R.string.home_swap_account)
            else -> ""
        }
    }


    /**
     * The open icon is placed at the end of whichever label is editable, and the other label's
     * drawables are cleared.
     */
    fun setIsRight(right: Boolean) {
        isRight = right
        if (right) {
            tv_from?.let { it.setCompoundDrawables(null, null, null, null) }
            tv_to?.let { it.setCompoundDrawables(null, null, openIconDrawable, null) }
        } else {
            tv_from?.let { it.setCompoundDrawables(null, null, openIconDrawable, null) }
            tv_to?.let { it.setCompoundDrawables(null, null, null, null) }
        }
    }

    // -1 leaves the corresponding side unchanged
    fun updateAccountLabels(from: Int, to: Int) {
        if (from != -1) {
            mFrom = from
            tv_from?.let { it.text = getAccountName(from) }
        }
        if (to != -1) {
            mTo = to
            tv_to?.let { it.text = getAccountName(to) }
        }
    }

    /**
     * Codes 1–5 and 9 pair with wallet 6 on the "to" side, and 6 pairs with 1. Any other code
     * leaves both labels as they were, but the "to" side is still made editable.
     */
    private fun setDefaultWalletName(transferType: Int) {
        when (transferType) {
            1, 2, 3, 4, 5, 9 -> {
                updateAccountLabels(transferType, 6)
            }
            6 -> {
                updateAccountLabels(transferType, 1)
            }
        }
        setIsRight(true)
    }

    /**
     * Code 5 is the one getAccountName maps to the spot margin account name.
     */
    fun isMarginSelected(): Boolean {
        return mFrom == 5 || mTo == 5
    }
}

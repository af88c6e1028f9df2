/*
 * Draws an order-book depth ladder as right-aligned price and amount rows and reports taps on
 * those rows. Mode `type` picks the layout: asks above a divider with bids below it, bids only, or
 * asks only. `setDepth` stores the book and measures the widest price string, and `onDraw` then
 * lays rows out top to bottom with a running `offset` cursor. Each drawn row's rectangle goes into
 * `rectList`, which the touch listener hit-tests on finger-up, so row indices in drawing and touch
 * handling must match. Until data arrives, the constructor installs a placeholder book of five
 * dashed asks and five dashed bids.
 */
package com.caltezo.okex.ui.spot.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.core.ktx.dpToPx
import com.caltezo.core.ktx.spToPx
import com.caltezo.core.widget.NumericTextView
import com.caltezo.okex.R

class DepthView : View {
    // 0: asks and bids, 1: bids only, 2: asks only
    private var type = 0
    private var depth: BuySellDepthBean.Depth? = null
    /**
     * Running y cursor in pixels, reset to zero at the start of every draw and advanced one row
     * height per row.
     */
    private var offset: Double = 0.0
    /**
     * Right edge of the price column, so prices of different lengths line up on their last digit.
     */
    private var priceTextWidth = 0F
    private var listener: OnPriceSelectedListener? = null
    private var textSize = 12F
    private var gridPaint = Paint()
    private var highlightPaint = Paint()
    private var textPaint = Paint()
    private var amountPaint = Paint()
    private var dividerPaint = Paint()
    /**
     * Hit rectangles for the rows drawn in the last pass, in drawing order: asks first, then bids.
     */
    private val rectList = arrayListOf<RectF>()
    private var highlighted = false
    private var viewWidth = 0F
    /**
     * Number of rows the view is sized for, which is not a cap on how many rows are drawn.
     */
    private var gear: Int = 10
    /**
     * In mode 0 this is a combined index where bids start at mAsks.size.
     */
    private var selectedIndex: Int = -1

    /**
     * Returning true consumes every event, so this listener receives ACTION_UP.
     */
    private val touchListener = object : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP && depth != null) {
                for (i in rectList.indices) {
                    if (rectList[i].contains(event.x, event.y)) {
                        when (type) {
                            0 -> {
                                run outside@ {
                                    // In mode 0, taps below mAsks.size map to an ask and later
                                    // ones to bid index i - mAsks.size; a book with no bids sends
                                    // every tap down the ask branch.
                                    if (i < depth!!.mAsks.size || depth!!.mBids.size <= 0) {
                                        if (depth!!.mAsks.size > 0) {
                                            var amount = 0.0
                                            // Ask amount is cumulative from the tapped row to the
                                            // end of the ask list: with 5 asks, tapping i=3 sums
                                            // asks[3] and asks[4].
                                            for (j in i until depth!!.mAsks.size) {
                                                amount += depth!!.mAsks[j].mAmount
                                            }
                                            listener?.onPriceSelected(true, i, depth!!.mAsks[i].mPrice, amount)
                                        }
                                        // Leaves only the labelled run block, so setSelected below
                                        // still runs for asks.
                                        return@outside
                                    }

                                    var amount = 0.0
                                    // Bid amount is cumulative from the first bid through the
                                    // tapped one: with 5 asks, tapping i=6 is bid 1 and sums
                                    // bids[0] and bids[1].
                                    for (j in 0..i - depth!!.mAsks.size) {
                                        amount += depth!!.mBids[j].mAmount
                                    }
                                    listener?.onPriceSelected(false, i, depth!!.mBids[i - depth!!.mAsks.size].mPrice, amount)
                                }
                                setSelected(i)
                            }
                            // Modes 1 and 2 report only the tapped row's own amount and do not set
                            // a selection highlight.
                            1 -> listener?.onPriceSelected(false, i,
                                    depth!!.mBids[i].mPrice,
                                    depth!!.mBids[i].mAmount)
                            2 -> listener?.onPriceSelected(true, i, depth!!.mAsks[i].mPrice,
                                    depth!!.mAsks[i].mAmount)
                        }
                    }
                }
            }
            return true
        }
    }

    private var askColor = 0

    private var bidColor = 0
    private var subtitleColor = 0

    private var dividerColor = 0

    private var rowPadding = 0F
    private var dividerHeight = 0F

    /**
     * Line height of the text paint, rounded up to whole pixels; every row is this plus 5dp tall.
     */
    private var fontHeight = 0.00

    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)


    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        if (attrs != null) {
            val array: TypedArray? = context.obtainStyledAttributes(attrs, R.styleable.DepthView)
            if (array != null) {
                textSize = array.getDimension(R.styleable.DepthView_depthTextSize, 12F.spToPx(context).toFloat())
                askColor = array.getColor(R.styleable.DepthView_depthAskColor, ContextCompat.getColor(context, R.color.primary_red_color))
                bidColor = array.getColor(R.styleable.DepthView_depthBidColor, ContextCompat.getColor(context, R.color.primary_green_color))
                subtitleColor = array.getColor(R.styleable.DepthView_depthSubtitleColor, ContextCompat.getColor(context, R.color.subtitle_color))
                dividerColor = array.getColor(R.styleable.DepthView_depthDividerColor, ContextCompat.getColor(context, R.color.list_divider_color))
                rowPadding = array.getDimension(R.styleable.DepthView_depthRowPadding, 5F.dpToPx(context).toFloat())
                dividerHeight = array.getDimension(R.styleable.DepthView_depthDividerHeight, 0.5F.dpToPx(context).toFloat())
                gear = array.getInt(R.styleable.DepthView_depthGear, 10)
                array.recycle()
            }
        }

        // Must run after the attributes are read, because the paints take their colors and text
        // size from those fields.
        initPaints()
        //计算字体的实际高度
        fontHeight = Math.ceil((amountPaint.fontMetrics.bottom - amountPaint.fontMetrics.top).toDouble())

        setOnTouchListener(touchListener);
    }

    fun initPaints() {
        setupPaint(textPaint, bidColor)
        setupPaint(amountPaint, subtitleColor)
        setupPaint(dividerPaint, dividerColor)
        setupPaint(highlightPaint, ContextCompat.getColor(context, R.color.hint_color))
        gridPaint.color = ContextCompat.getColor(context, R.color.white_background_color)
        // Gives the view a dashed placeholder book, so it draws rows before any real data is set.
        fillEmptyDepth()
    }

    fun setupPaint(paint: Paint, color: Int) {
        paint.typeface = NumericTextView.getTypeface("DIN-Regular.otf", context)
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.textAlign = Paint.Align.LEFT
        paint.color = color
        paint.textSize = textSize
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0.0
        if (type == 0) {
            // Height covers gear rows plus, in mode 0, the padding and divider between asks and
            // bids; for example, with 16px text, 10px for 5dp and gear 10, the rows alone take
            // 260px.
            height = (fontHeight + 5F.dpToPx(context)) * gear + (rowPadding * 2 + dividerHeight)
        } else {
            height = (fontHeight + 5F.dpToPx(context)) * gear
        }

        // Or-ing the size with EXACTLY builds an exact height spec, so the parent's height
        // constraint is ignored.
        super.onMeasure(widthMeasureSpec, height.toInt() or MeasureSpec.EXACTLY)
    }

    fun setGear(gear: Int) {
        this.gear = gear
        // Height depends on gear, so a new layout pass is needed and not just a redraw.
        requestLayout()
    }

    fun setType(type: Int) {
        this.type = type
        requestLayout()
    }

    override fun onDraw(canvas: Canvas?) {
        // The width is captured here for right-aligning amounts and for the length of the divider
        // line.
        viewWidth = measuredWidth.toFloat()
        if (depth == null) {
            return
        }
        rectList.clear()
        offset = 0.0
        when (type) {
            0 -> {
                drawDepth(canvas)
            }
            1 -> {
                drawDepthItems(canvas, bidColor, depth!!.mBids)
            }
            2 -> {
                drawDepthItems(canvas, askColor, depth!!.mAsks)
            }
        }
    }

    private fun drawDepthItems(canvas: Canvas?, color: Int, depthItems: ArrayList<BuySellDepthBean.Depth.DepthItem>) {
        textPaint.color = color
        var index = 0
        for (item in depthItems) {
            offset += fontHeight + 5F.dpToPx(context)
            // Rect top equals the previous offset (offset - fontHeight - 5dp), so each rectangle
            // spans exactly its row slot: from offset 0, the first row covers 0 to 26 when the row
            // height is 26.
            val baseline = offset - fontHeight
            val rect = RectF(0F, (baseline - 5F.dpToPx(context)).toFloat(), measuredWidth.toFloat(), offset.toFloat())
            rectList.add(rect)
            if (index == selectedIndex && highlighted) {
                drawHighlight(canvas, rect)
            }
            drawRow(rect, canvas, item)
            index++
        }
    }

    private fun drawDepth(canvas: Canvas?) {
        // When there are fewer asks than half the gear, blank rows are painted above them so the
        // asks sit against the divider: with gear 10 and 3 asks, 2 blank rows are drawn.
        if (depth!!.mAsks.size < gear / 2) {
            drawEmptyRows(gear / 2 - depth!!.mAsks.size, canvas)
        }
        textPaint.color = askColor
        //画卖盘
        depth?.mAsks?.let {
            for (i in it.indices) {
                offset += fontHeight + 5F.dpToPx(context)
                val baseline = offset - fontHeight
                val rect = RectF(0F, (baseline - 5F.dpToPx(context)).toFloat(), measuredWidth.toFloat(), offset.toFloat())
                rectList.add(rect)
                if (i == selectedIndex && highlighted) {
                    drawHighlight(canvas, rect)
                }
                drawRow(rect, canvas, it[i])
            }
        }

        // Padding, divider and padding separate the two sides, matching the extra height added in
        // onMeasure for mode 0.
        offset += rowPadding
        canvas?.drawLine(0F, offset.toFloat(), viewWidth, offset.toFloat(), dividerPaint)
        offset += rowPadding
        textPaint.color = bidColor
        depth?.mBids?.let {
            for (i in it.indices) {
                offset += fontHeight + 5F.dpToPx(context)
                val baseline = offset - fontHeight
                val rect = RectF(0F, (baseline - 5F.dpToPx(context)).toFloat(), measuredWidth.toFloat(), offset.toFloat())
                rectList.add(rect)
                // Bid rows are compared against the combined index used by the touch listener.
                val index = i + depth!!.mAsks.size
                if (index == selectedIndex && highlighted) {
                    drawHighlight(canvas, rect)
                }
                drawRow(rect, canvas, it[i])
            }
        }
    }

    private fun drawRow(rect: RectF, canvas: Canvas?, item: BuySellDepthBean.Depth.DepthItem) {
        // Centers the text vertically by placing the midpoint of the font's top and bottom metrics
        // at the midpoint of the row.
        val baseline = (rect.bottom + rect.top - textPaint.fontMetrics.bottom - textPaint.fontMetrics.top) / 2
        // The price ends at priceTextWidth and the amount ends at the view's right edge; both
        // paints share the same typeface and size, so widths measured with either paint agree.
        canvas?.drawText(item.mStrPrice, (priceTextWidth - textPaint.measureText(item.mStrPrice)), baseline, textPaint)
        canvas?.drawText(item.mStrAmount, viewWidth - textPaint.measureText(item.mStrAmount), baseline, amountPaint)
    }

    private fun drawHighlight(canvas: Canvas?, rect: RectF) {
        canvas?.drawRect(rect, highlightPaint)
        // Clearing the flag means the highlight is painted only in the next draw after
        // setSelected.
        highlighted = false
    }

    private fun drawEmptyRows(count: Int, canvas: Canvas?) {
        for (i in 1..count) {
            offset += fontHeight + 5F.dpToPx(context)
            val baseline = offset - fontHeight
            val rect = RectF(0F, (baseline - 5F.dpToPx(context)).toFloat(), measuredWidth.toFloat(), offset.toFloat())
            // Blank rows add no hit rectangle, so rectList index i still maps to mAsks[i].
            canvas?.drawRect(rect, gridPaint)
        }
    }

    fun fillEmptyDepth() {
        val depth = BuySellDepthBean.Depth()
        depth.mAsks = arrayListOf()
        for (i in 0 until 5) {
            val ask = BuySellDepthBean.Depth.DepthItem()
            ask.mPrice = 0.0
            ask.mAmount = 0.0
            ask.mStrPrice = "--.--"
            ask.mStrAmount = "--.--"
            depth.mAsks.add(ask)
        }
        depth.mBids = arrayListOf()
        for (i in 0 until 5) {
            val bid = BuySellDepthBean.Depth.DepthItem()
            bid.mPrice = 0.0
            bid.mAmount = 0.0
            bid.mStrPrice = "--.--"
            bid.mStrAmount = "--.--"
            depth.mBids.add(bid)
        }

        setDepth(depth)
    }

    /**
     * Called from the mode 0 touch path with the combined row index; the invalidate triggers the
     * one-time highlight.
     */
    fun setSelected(index: Int) {
        selectedIndex = index
        highlighted = true
        invalidate()
    }

    fun setDepth(depth: BuySellDepthBean.Depth) {
        this.depth = depth
        if (this.depth != null) {
            val itemList = arrayListOf<BuySellDepthBean.Depth.DepthItem>()
            depth.mAsks?.let {
                itemList.addAll(it)
            }
            depth.mBids?.let {
                itemList.addAll(it)
            }

            var longestItem: BuySellDepthBean.Depth.DepthItem? = null
            // The longest price string by character count sets the column width; on ties the first
            // one found is kept, and with empty lists the width keeps its previous value.
            for (item in itemList) {
                if (longestItem == null || longestItem.mStrPrice.length < item.mStrPrice.length) {
                    longestItem = item
                }
            }

            if (longestItem != null) {
                priceTextWidth = amountPaint.measureText(longestItem.mStrPrice)
            }
        }
        invalidate()
    }

    fun setOnPriceSelectedListener(listener: OnPriceSelectedListener) {
        this.listener = listener
    }

    /**
     * isAsk is true for an ask and false for a bid. amount is cumulative in type 0 and a single
     * row's amount in types 1 and 2.
     */
    interface OnPriceSelectedListener {
        fun onPriceSelected(isAsk: Boolean, index: Int, price: Double, amount: Double)
    }

    companion object {}
}

/*
 * Draws one trade row straight onto the canvas rather than through child views. The time sits at
 * the left edge, a buy or sell label a quarter of the way in, and price and amount are
 * right-aligned in the last two columns. setData stores the item and schedules a redraw, onLayout
 * derives the column x positions from the width, and onDraw reads both along with the public
 * colour fields. setData must therefore be called before the first draw.
 */
package com.caltezo.okex.ui.market.kline.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.caltezo.core.util.DateFormatter;
import com.caltezo.core.util.DensityUtil;
import com.caltezo.okex.R;

public class DealItemView extends View {

    private Paint timePaint = null;
    private Paint sidePaint = null;
    private Paint valuePaint = null;

    private float sideX;
    private float priceX;
    private float amountX;

    /**
     * Field initialisers run after the View constructor, so getContext() is already usable here.
     * Padding and text sizes are converted from dp and sp to pixels once.
     */
    private int smallPadding = DensityUtil.dp2px(getContext(), 8);
    private int textSize = DensityUtil.sp2px(getContext(), 12);
    private int edgePadding = DensityUtil.dp2px(getContext(), 16);
    private int baselineY = DensityUtil.dp2px(getContext(), 20);

    private String sideText = "";
    private String buyLabel = getContext().getResources().getString(R.string.chart_deal_buy);
    private String sellLabel = getContext().getResources().getString(R.string.chart_deal_sell);

    private int buyColor = ContextCompat.getColor(getContext(), R.color.darkPositive);
    private int sellColor = ContextCompat.getColor(getContext(), R.color.darkNegative);
    private int sideColor;

    /**
     * Set by the owner before drawing; they start as 0, a fully transparent colour.
     */
    public int timeColor;
    public int valueColor;

    private DealListAdapter.DealItem deal;

    public DealItemView(Context context) {
        super(context);
        initPaints();
    }

    public DealItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DealItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    public boolean hasOverlappingRendering() {
        return getBackground() != null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // width >> 2 is a quarter of the width, rounded down. For a 400 px row at density 2
        // (paddings of 16 px and 32 px), sideX = 100 + 16 = 116, priceX = 400 - 100 - 16 = 284 and
        // amountX = 400 - 32 = 368.
        sideX = (getWidth() >> 2) + smallPadding;
        priceX = getWidth() - (getWidth() >> 2) - smallPadding;
        amountX = getWidth() - edgePadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Alignment decides which side of each x the text sits on: price and amount end at their
        // x, while time and side start at theirs.
        timePaint.setTextAlign(Paint.Align.LEFT);
        sidePaint.setTextAlign(Paint.Align.LEFT);
        valuePaint.setTextAlign(Paint.Align.RIGHT);

        timePaint.setColor(timeColor);
        canvas.drawText(DateFormatter.INSTANCE.formatTime(deal.getTime()) + "", edgePadding, baselineY, timePaint);

        // Sides 1 and 4 are buys, 2 and 3 are sells
        switch (deal.getSide()) {
            case 1:
            case 4:
                sideColor = buyColor;
                sideText = buyLabel;
                break;
            case 2:
            case 3:
                sideColor = sellColor;
                sideText = sellLabel;
                break;
            // Any other side value keeps sideColor and sideText from the previous draw, which
            // start as an empty label and colour 0.
            default:
                break;
        }
        sidePaint.setColor(sideColor);
        canvas.drawText(sideText, sideX, baselineY, sidePaint);

        valuePaint.setColor(valueColor);
        canvas.drawText(deal.getPrice(), priceX, baselineY, valuePaint);
        canvas.drawText(deal.getAmount(), amountX, baselineY, valuePaint);
    }

    public void initPaints() {
        timePaint = new Paint();
        timePaint.setAntiAlias(true);
        // All three paints share the 12 sp size; their alignment and colour are set on each draw.
        timePaint.setTextSize(textSize);
        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(textSize);
        sidePaint = new Paint();
        sidePaint.setAntiAlias(true);
        sidePaint.setTextSize(textSize);
    }

    public void setData(DealListAdapter.DealItem deal) {
        // postInvalidate only schedules the redraw, so this may be called from any thread.
        this.deal = deal;
        postInvalidate();
    }

}

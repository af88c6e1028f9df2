/*
 * Draws one row of an order-book depth list: a translucent bid bar grows left from the horizontal
 * center and an ask bar grows right, each scaled by its volume against a shared maximum, with
 * index, amount and price text on each side. setData stores the row and volumes, computes bar
 * extents from the last known centre, and posts a redraw. onLayout recomputes the text anchors and
 * bar extents from the real width. onDraw reads the stored item, so setData must run before the
 * first draw. The three paints are shared between both sides and are recoloured and realigned on
 * every draw.
 */
package com.caltezo.okex.ui.market.kline.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.caltezo.core.util.DensityUtil;
import com.caltezo.okex.R;

public class DepthItemView extends View {
    
    public int index;
    public float bidVolume;
    public float askVolume;
    /**
     * Divisor for both bar widths: a volume equal to it fills the whole half of the row.
     */
    public float maxVolume;

    public int centerTextColor;
    public int sideTextColor;

     private float bidWidth;
     private float askWidth;
    /**
     * Zero until the first layout, so bar widths computed in setData before layout stay zero until
     * onLayout recomputes them.
     */
    float centerX;
    float viewHeight;

    private float bidLeft;
    private float askRight;

    private Paint bgPaint = null;
    private Paint centerPaint = null;
    private Paint leftPaint = null;

    private float leftTextX;
    private float rightTextX;
    private float farRightTextX;
    private float nearRightTextX;

    private DepthAdapter.DepthItem data;

    /**
     * These dp/sp conversions run as field initializers, after the View super constructor, so
     * getContext() is already set.
     */
    private int smallPadding = DensityUtil.dp2px(getContext(), 6f);
    private int textSize = DensityUtil.sp2px(getContext(), 12f);
    private int leftTextMargin = DensityUtil.dp2px(getContext(), 16f);
    /**
     * Fixed text baseline measured from the top; it does not follow the view height.
     */
    private int baselineY = DensityUtil.dp2px(getContext(), 20f);
    private int centerTextX = DensityUtil.dp2px(getContext(), 42f);

    private int positiveColor = ContextCompat.getColor(getContext(), R.color.darkPositive);
    private int negativeColor = ContextCompat.getColor(getContext(), R.color.darkNegative);

    public DepthItemView(Context context) {
        super(context);
        initPaints();
    }

    public DepthItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DepthItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Reports overlapping content only when a background is set, so without one the framework
        // can apply view alpha without an offscreen layer.
        return getBackground() != null;
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Half the width. For example, a width of 1080 gives a centre of 540.
        centerX = getWidth() >> 1;
        viewHeight = getHeight();

        // Bid price is right-aligned, so it ends smallPadding to the left of the centre line.
        leftTextX = (getWidth() >> 1) - smallPadding;

        farRightTextX = getWidth() - leftTextMargin;
        nearRightTextX = getWidth() - centerTextX;
        rightTextX = centerX + smallPadding;
        
        // Worked example: centre 540, maxVolume 200 and bidVolume 50 give bidWidth 135 and bidLeft
        // 405.
        bidWidth = centerX / maxVolume * bidVolume;
        askWidth = centerX / maxVolume * askVolume;

        bidLeft = centerX - bidWidth;
        askRight = centerX + askWidth;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        bgPaint.setColor(positiveColor);
        // setColor also replaces alpha, so the 0x33 alpha is set after each colour change to keep
        // the bars translucent.
        bgPaint.setAlpha(0x33);
        canvas.drawRect(bidLeft, 0, centerX, viewHeight, bgPaint);

        bgPaint.setColor(negativeColor);
        bgPaint.setAlpha(0x33);
        canvas.drawRect(centerX, 0, askRight, viewHeight, bgPaint);

        // Text colours come from the public fields, so the caller assigns them before the view
        // draws.
        centerPaint.setColor(centerTextColor);
        leftPaint.setColor(sideTextColor);
        
        // bgPaint also serves as the price text paint.
        bgPaint.setTextAlign(Paint.Align.RIGHT);
        leftPaint.setTextAlign(Paint.Align.LEFT);
        centerPaint.setTextAlign(Paint.Align.LEFT);

        // Setting the colour again brings the alpha back to the colour's own value, so the price
        // text is not drawn at the bar's alpha.
        bgPaint.setColor(positiveColor);
        //索引
        canvas.drawText(data.getBidIndex(), leftTextMargin, baselineY, leftPaint);
        //金额
        canvas.drawText(data.getBidAmount(), centerTextX, baselineY, centerPaint);
        //价格
        canvas.drawText(data.getBidPrice(), leftTextX, baselineY, bgPaint);


        // The ask side mirrors the bid side: the alignments flip so each text anchors from the
        // right edge or from the centre outward.
        bgPaint.setColor(negativeColor);
        bgPaint.setTextAlign(Paint.Align.LEFT);
        leftPaint.setTextAlign(Paint.Align.RIGHT);
        centerPaint.setTextAlign(Paint.Align.RIGHT);
        //索引
        canvas.drawText(data.getAskIndex(), farRightTextX, baselineY, leftPaint);
        //金额
        canvas.drawText(data.getAskAmount(), nearRightTextX, baselineY, centerPaint);
        //价格
        canvas.drawText(data.getAskPrice(), rightTextX, baselineY, bgPaint);
    }

    /**
     * Called from every constructor; all three paints share the same text size.
     */
    public void initPaints() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setTextSize(textSize);

        leftPaint = new Paint();
        leftPaint.setAntiAlias(true);
        leftPaint.setTextSize(textSize);

        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setTextSize(textSize);
    }

    /**
     * Bar widths are recomputed here from the current width and again on the next layout pass.
     */
    public void setData(DepthAdapter.DepthItem item, int index, float bidVolume, float askVolume, float maxVolume) {
        this.data = item;
        this.index = index;
        this.bidVolume = bidVolume;
        this.askVolume = askVolume;
        this.maxVolume = maxVolume;

        bidWidth = centerX / maxVolume * bidVolume;
        askWidth = centerX / maxVolume * askVolume;
        bidLeft = centerX - bidWidth;
        askRight = centerX + askWidth;
        
        // Only a redraw is queued, not a layout, so the bars use the centre from the previous
        // layout pass.
        postInvalidate();
    }
}

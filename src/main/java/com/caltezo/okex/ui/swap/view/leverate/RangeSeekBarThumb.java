/*
 * Models one thumb of the range seek bar. It reads its look from the bar's styled attributes,
 * turns drawables into bitmaps scaled to the thumb size, and draws the thumb with an optional
 * label bubble above it. The owning bar calls setBounds with the thumb's centre and the track
 * length, then setProgress with a 0..1 fraction. Both draw and isTouchInside shift the thumb right
 * by rangeWidth × progress. The label comes from the bar's state array (entry 0 for the min thumb,
 * entry 1 for the other) unless custom text is set, and may pass through a DecimalFormat and then
 * a format string.
 */
package com.caltezo.okex.ui.swap.view.leverate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.caltezo.okex.R;

import java.text.DecimalFormat;

// 滑块
public class RangeSeekBarThumb {
    private Bitmap thumbBitmap;// 默认滑块
    private Bitmap thumbPressedBitmap;// 拖出滑块
    private Bitmap indicatorBitmap;// 指示器背景图片
    /**
     * Runs animatedOffset from its current value back to 0, invalidating the bar on every frame;
     * animateReset keeps only one such animator alive.
     */
    private ValueAnimator animator;// 偏移量回到0的动画
    private String customText;
    private String textFormat;

    private DecimalFormat decimalFormat;
    private RangeSeekBar seekBar;
    private int indicatorResId;// 指示器背景图片id
    private int thumbResId;// 默认滑块图片id
    private int thumbPressedResId;// 拖动滑块图片id
    /**
     * Diameter in pixels. Thumb bitmaps are scaled to it, and it gives the default arrow size (a
     * quarter of it).
     */
    private int thumbSize;// 滑块直径
    private float thumbScale;// 滑块缩放大小
    /**
     * Track length in pixels over which progress 0..1 is spread; set by setBounds.
     */
    private int rangeWidth;
    private boolean showIndicator;
    private int textSize;
    /**
     * 0 shows the bubble as setIndicatorShown's argument says, 1 (the default) never shows it, and
     * 2 and 3 always show it. Mode 3 also re-forces showing on every draw.
     */
    private int indicatorMode;//显示模式
    private int textColor;
    private int indicatorColor;

    private int indicatorHeight;//指示器文本背景高度
    private int indicatorMinWidth;//指示器文本背景最小宽度
    private int paddingLeft;//指示器文本背景padding left
    private int paddingRight;//指示器文本背景padding right
    private int textTopOffset;//文本顶部到指示器顶部的距离
    private int textBottomOffset;//文本底部到指示器底部的距离
    private int arrowSize;//箭头高度，三角形指示器有用，自定义背景时无意义
    private int indicatorOffset;//指示器到中央线的距离
    private float cornerRadius;//自定义指示器背景时的角度大小


    /**
     * Thumb box in untranslated coordinates, centred on the point given to setBounds. The progress
     * shift is added only at draw and hit-test time.
     */
    protected int thumbLeft;
    protected int thumbRight;
    protected int thumbTop;
    protected int thumbBottom;
    protected float progress;
    protected float animatedOffset = 0;
    private boolean pressed = false;
    /**
     * Chooses which entry of the bar's state array labels this thumb: 0 when true, 1 otherwise.
     */
    private boolean isMinThumb;//是否是左边指示器

    /**
     * These path, rect and paint objects are reused on every draw instead of being allocated per
     * frame.
     */
    private Path indicatorPath = new Path();
    private Rect textBounds = new Rect();
    private Rect indicatorRect = new Rect();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The order matters: readAttributes fills the fields, validate checks and defaults them, and
     * only then can loadBitmaps scale images to thumbSize.
     */
    public RangeSeekBarThumb(RangeSeekBar seekBar, AttributeSet attrs, boolean isMinThumb) {
        this.seekBar = seekBar;
        this.isMinThumb = isMinThumb;

        readAttributes(attrs);
        validate();
        loadBitmaps();
    }

    private void readAttributes(AttributeSet attrs) {
        // Both thumbs read the same RangeSeekBar attribute set, so they share the same look unless
        // setters change one of them later.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        if (ta != null) {
            indicatorOffset = (int) ta.getDimension(R.styleable.RangeSeekBar_rsb_indicator_margin, 0);
            indicatorResId = ta.getResourceId(R.styleable.RangeSeekBar_rsb_indicator_drawable, 0);
            // With the default mode 1 the bubble stays hidden unless the layout sets a mode.
            indicatorMode = ta.getInt(R.styleable.RangeSeekBar_rsb_indicator_show_mode, 1);
            indicatorHeight = (int) ta.getDimension(R.styleable.RangeSeekBar_rsb_indicator_height, 0);
            indicatorMinWidth = (int) ta.getDimension(R.styleable.RangeSeekBar_rsb_indicator_width, 0);
            textSize = (int) ta.getDimension(R.styleable.RangeSeekBar_rsb_indicator_text_size, SeekBarUtils.dp2px(getContext(), 14.0F));
            textColor = ta.getColor(R.styleable.RangeSeekBar_rsb_indicator_text_color, Color.WHITE);
            indicatorColor = ta.getColor(R.styleable.RangeSeekBar_rsb_indicator_background_color, ContextCompat.getColor(getContext(), R.color.colorAccent));
            paddingLeft = (int) ta.getDimension(R.styleable.RangeSeekBar_rsb_indicator_padding_left, 0);
            paddingRight = (int) ta.getDimension(R.styleable.RangeSeekBar_rsb_indicator_padding_right, 0);
            textTopOffset = (int) ta.getDimension(R.styleable.RangeSeekBar_rsb_indicator_padding_top, 0);
            textBottomOffset = (int) ta.getDimension(R.styleable.RangeSeekBar_rsb_indicator_padding_bottom, 0);
            arrowSize = (int) ta.getDimension(R.styleable.RangeSeekBar_rsb_indicator_arrow_size, 0);
            thumbResId = ta.getResourceId(R.styleable.RangeSeekBar_rsb_thumb_drawable, R.drawable.swap_leverate_seekbar);
            thumbPressedResId = ta.getResourceId(R.styleable.RangeSeekBar_rsb_thumb_inactivated_drawable, 0);
            thumbSize = (int) ta.getDimension(R.styleable.RangeSeekBar_rsb_thumb_size, SeekBarUtils.dp2px(getContext(), 26.0F));
            thumbScale = ta.getFloat(R.styleable.RangeSeekBar_rsb_thumb_scale_ratio, 1.0f);
            cornerRadius = ta.getDimension(R.styleable.RangeSeekBar_rsb_indicator_radius, 0);

            ta.recycle();
        }
    }

    // 校验滑块没有设置的属性
    private void validate() {
        // Any mode other than 1 may show the bubble, so it needs a positive height. Mode 1 passes
        // even with height 0.
        if (indicatorHeight <= 0 && indicatorMode != 1) {
            throw new IllegalArgumentException("if you want to show indicator, the indicatorHeight must > 0");
        }

        // The arrow defaults to a quarter of the thumb. For example, thumbSize 78 gives arrowSize
        // 19 through integer division.
        if (arrowSize <= 0) {
            arrowSize = thumbSize / 4;
        }
    }

    private Context getContext() {
        return seekBar.getContext();
    }

    private Resources getResources() {
        // Returns null when the bar has no context; the thumb setters check for this and then skip
        // loading.
        if (getContext() != null) {
            return getContext().getResources();
        }
        return null;
    }

    private void loadBitmaps() {
        setIndicatorImage(indicatorResId);//指示器图片
        setThumbResource(thumbResId);//默认图片
        setPressedThumbResource(thumbPressedResId);//拖动图片
    }

    /**
     * 设置滑块的位置和范围
     *
     * @param centerX     滑块中心点x
     * @param centerY     滑块中心点y
     * @param rangeWidth  中线范围长度
     */
    protected void setBounds(int centerX, int centerY, int rangeWidth) {
        // validate and loadBitmaps run again here, so a size given through setThumbSize reaches
        // the rebuilt bitmaps. Each call decodes the resources anew.
        validate();
        loadBitmaps();
        // For an odd size the halves round down: thumbSize 27 at centreX 100 gives left 87 and
        // right 113, so the box is 26 wide.
        thumbLeft = centerX - thumbSize / 2;
        thumbRight = centerX + thumbSize / 2;
        thumbTop = centerY - thumbSize / 2;
        thumbBottom = centerY + thumbSize / 2;
        this.rangeWidth = rangeWidth;
    }

    private void drawIndicator(Canvas canvas, String text) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(indicatorColor);
        /**
         * 画矩形背景
         */
        //背景宽度
        int bgWidth = textBounds.width() + paddingLeft + paddingRight;
        //背景宽度若过小 选用最小值
        if (indicatorMinWidth > 0 && indicatorMinWidth >= bgWidth) {
            bgWidth = indicatorMinWidth;
        }

        //背景的位置
        indicatorRect.left = thumbSize / 2 - bgWidth / 2;
        // Places the bubble's top indicatorOffset above the thumb's top edge, less the bubble
        // height.
        indicatorRect.top = thumbBottom - indicatorHeight - thumbSize - indicatorOffset;
        indicatorRect.right = indicatorRect.left + bgWidth;
        indicatorRect.bottom = indicatorRect.top + indicatorHeight;

        // With no background bitmap, a triangle is drawn with its tip at arrowY and its base
        // arrowSize higher and 2 × arrowSize wide. The rectangle is then raised by arrowSize so it
        // rests on that base.
        if (indicatorBitmap == null) {
            //画箭头 绘制三角形
            int arrowX = thumbSize / 2;
            int arrowY = thumbBottom - thumbSize - indicatorOffset;
            //底部左顶点
            int leftPointX = arrowX - arrowSize;
            int leftPointY = arrowY - arrowSize;
            //底部右顶点
            int rightTopX = arrowX + arrowSize;
            int rightTopY = leftPointY;
            indicatorPath.reset();
            indicatorPath.moveTo(arrowX, arrowY);
            indicatorPath.lineTo(leftPointX, leftPointY);
            indicatorPath.lineTo(rightTopX, rightTopY);
            indicatorPath.close();
            canvas.drawPath(indicatorPath, paint);

            //背景向上移动
            indicatorRect.bottom -= arrowSize;
            indicatorRect.top -= arrowSize;
        }

        //防止内容过长 超出滑块可移动范围
        int delta = SeekBarUtils.dp2px(getContext(), 1.0F);//边界冗余
        // Half the bubble is compared with the distance the thumb has moved from the track start
        // plus the line's left offset, with a 1dp margin. Example: width 100, progress 0, lineLeft
        // 20, delta 3 gives 50 − 0 − 20 + 3 = 33, so the bubble shifts 33 right. The right side is
        // checked only when the left does not overflow.
        int leftOverFlow = indicatorRect.width() / 2 - (int) (rangeWidth * progress) - seekBar.getLineLeft() + delta;
        int rightOverFlow = indicatorRect.width() / 2 - (int) (rangeWidth * (1 - progress)) - seekBar.getLinePaddingRight() + delta;
        if (leftOverFlow > 0) {
            indicatorRect.left += leftOverFlow;
            indicatorRect.right += leftOverFlow;
        } else if (rightOverFlow > 0) {
            indicatorRect.left -= rightOverFlow;
            indicatorRect.right -= rightOverFlow;
        }

        /**
         * 画矩形指示器
         */
        if (indicatorBitmap != null) {
            // A background bitmap is stretched into the computed rectangle; otherwise the
            // rectangle is filled with indicatorColor, rounded when cornerRadius is positive.
            SeekBarUtils.drawBitmap(canvas, indicatorBitmap, indicatorRect);
        } else {
            if (cornerRadius > 0) {
                canvas.drawRoundRect(new RectF(indicatorRect), cornerRadius, cornerRadius, paint);
            } else {
                canvas.drawRect(indicatorRect, paint);
            }
        }

        /**
         * 画文字
         */
        int textX;
        // Horizontal text position: a left padding wins, else a right padding aligns the text's
        // end, else the text is centred in bgWidth.
        if (paddingLeft > 0) {
            //若有pl padding 左加偏移
            textX = indicatorRect.left + paddingLeft;
        } else if (paddingRight > 0) {
            //右减偏移
            textX = indicatorRect.right - paddingRight - textBounds.width();
        } else {
            //居中
            textX = indicatorRect.left + (bgWidth - textBounds.width()) / 2;
        }

        int textY;
        // Baseline choice: a top offset counts down from the top plus the text height, else a
        // bottom offset counts up from the bottom, else the text is centred plus 1px. Example:
        // height 40, text height 20 gives bottom − 10 + 1.
        if (textTopOffset > 0) {
            textY = indicatorRect.top + textBounds.height() + textTopOffset;
        } else if (textBottomOffset > 0) {
            textY = indicatorRect.bottom - textBottomOffset;
        } else {
            textY = indicatorRect.bottom - (indicatorHeight - textBounds.height()) / 2 + 1;
        }
        paint.setColor(textColor);
        canvas.drawText(text, textX, textY, paint);
    }

    /**
     * 画滑块
     *
     * @param canvas
     */
    protected void draw(Canvas canvas) {
        // Example: rangeWidth 600 and progress 0.25 shift the thumb 150px right.
        int translationX = (int) (rangeWidth * progress);

        // save and restore keep these translations from affecting whatever the bar draws next,
        // such as the other thumb.
        canvas.save();
        canvas.translate(translationX, 0);

        IndicatorState[] stateArr = seekBar.getRangeSeekBarState();
        String closingText = customText;
        // customText overrides the value text for either thumb. Otherwise a set DecimalFormat
        // formats the numeric value, else the state's prepared text is used.
        if (isMinThumb) {
            if (customText == null) {
                if (decimalFormat != null) {
                    closingText = decimalFormat.format(stateArr[0].indicatorValue);
                } else {
                    closingText = stateArr[0].indicatorText;
                }
            }
        } else {
            if (customText == null) {
                if (decimalFormat != null) {
                    closingText = decimalFormat.format(stateArr[1].indicatorValue);
                } else {
                    closingText = stateArr[1].indicatorText;
                }
            }
        }

        // Applied last, with the chosen text as its only argument. For example, "%sx" turns "10"
        // into "10x".
        if (textFormat != null) {
            closingText = String.format(textFormat, closingText);
        }

        paint.setTextSize(textSize);
        // The text is measured before drawing so drawIndicator can size and place the bubble from
        // textBounds.
        paint.getTextBounds(closingText, 0, closingText.length(), textBounds);


        canvas.translate(thumbLeft, 0);
        // Mode 3 re-enables the bubble every frame, overriding any earlier
        // setIndicatorShown(false).
        if (indicatorMode == 3) {
            setIndicatorShown(true);
        }
        // The bubble is drawn before the thumb, so the thumb bitmap paints over any overlap.
        if (showIndicator) {
            drawIndicator(canvas, closingText);
        }
        drawThumbBitmap(canvas);

        canvas.restore();
    }

    /**
     * 画默认 滑块的x y
     *
     * @param canvas
     */
    private void drawThumbBitmap(Canvas canvas) {
        // The pressed image is used only when it exists and the thumb is pressed. y centres the
        // thumb on the progress line: lineTop 40, height 6 and size 26 give 40 + (6 − 26)/2 = 30.
        if (thumbPressedBitmap != null && pressed) {
            canvas.drawBitmap(thumbPressedBitmap, 0, seekBar.getLineTop() + (seekBar.getProgressHeight() - thumbSize) / 2, null);
        } else if (thumbBitmap != null) {
            canvas.drawBitmap(thumbBitmap, 0, seekBar.getLineTop() + (seekBar.getProgressHeight() - thumbSize) / 2, null);
        }
    }

    /**
     * 滑块是否识别到 当前触控位置
     *
     * @param x 点击位置
     * @param y 点击位置
     * @return 是 否
     */
    protected boolean isTouchInside(float x, float y) {
        // Uses the same horizontal shift as draw. The strict comparisons mean a touch exactly on
        // an edge does not count.
        int translationX = (int) (rangeWidth * progress);
        return x > thumbLeft + translationX && x < thumbRight + translationX && y > thumbTop && y < thumbBottom;
    }

    protected void setProgress(float progress) {
        // Clamps to [0, 1]: 1.3 becomes 1 and −0.2 becomes 0.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }
        this.progress = progress;
    }

    /**
     * 是否显示指示器
     *
     * @param hasFocus 显示模式为0时决定是否显示，其他模式由设置指定
     */
    protected void setIndicatorShown(boolean hasFocus) {
        // Unknown modes fall to default and leave showIndicator unchanged.
        switch (indicatorMode) {
            case 0:
                showIndicator = hasFocus;
                break;
            case 1:
                showIndicator = false;
                break;
            case 2:
            case 3:
                showIndicator = true;
                break;
            default:
                break;
        }
    }

    /**
     * 偏移量以动画回到0
     */
    public void animateReset() {
        // A running animator is cancelled first so two animators never write animatedOffset at
        // once.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(animatedOffset, 0.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedOffset = (Float) animation.getAnimatedValue();
                if (seekBar != null) {
                    seekBar.invalidate();
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Pins the offset to exactly 0 at the end. Cancelling also reaches onAnimationEnd,
                // so an interrupted reset snaps to 0 as well.
                animatedOffset = 0f;
                if (seekBar != null) {
                    seekBar.invalidate();
                }
            }
        });
        animator.start();
    }

    /**
     * A non-null value replaces this thumb's value text; null brings the value text back.
     */
    public void setCustomText(String customText) {
        this.customText = customText;
    }

    /**
     * 显示指示器内容格式
     *
     * @param numberFormat DecimalFormat 格式, e.g. "#.00"
     */
    public void setNumberFormat(String numberFormat) {
        // Takes a DecimalFormat pattern such as "#.00"; the DecimalFormat constructor rejects an
        // invalid pattern with IllegalArgumentException.
        this.decimalFormat = new DecimalFormat(numberFormat);
    }

    public void setTextFormat(String textFormat) {
        this.textFormat = textFormat;
    }

    /**
     * 设定 指示器背景图片
     *
     * @param resId id
     */
    public void setIndicatorImage(int resId) {
        // A resId of 0 is ignored and keeps the current bitmap, so this method cannot switch back
        // to the drawn triangle.
        if (resId != 0) {
            this.indicatorResId = resId;
            this.indicatorBitmap = BitmapFactory.decodeResource(getResources(), resId);
        }
    }

    public int getArrowSize() {
        return arrowSize;
    }

    /**
     * 显示模式 默认显示
     *
     * @return indicatorMode
     */
    public int getIndicatorMode() {
        return indicatorMode;
    }

    /**
     * 显示矩形 默认高度
     *
     * @return int
     */
    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    /**
     * 设定 拖动滑块图片
     *
     * @param resId id
     */
    public void setPressedThumbResource(int resId) {
        // Rebuilds the pressed bitmap at the current thumbSize. It does nothing for id 0 or when
        // there is no context.
        if (resId != 0 && getResources() != null) {
            this.thumbPressedResId = resId;
            Drawable d = getResources().getDrawable(resId);
            thumbPressedBitmap = SeekBarUtils.drawableToBitmap(thumbSize, d);
        }
    }

    /**
     * 设定 默认滑块图片
     *
     * @param resId id
     */
    public void setThumbResource(int resId) {
        // Same rules as the pressed image: id 0 or missing resources leave the current bitmap in
        // place.
        if (resId != 0 && getResources() != null) {
            this.thumbResId = resId;
            Drawable d = getResources().getDrawable(resId);
            thumbBitmap = SeekBarUtils.drawableToBitmap(thumbSize, d);
        }
    }

    public int getThumbSize() {
        return thumbSize;
    }

    /**
     * Only stores the size; bitmaps and bounds follow on the next setBounds call.
     */
    public void setThumbSize(int size) {
        this.thumbSize = size;
    }

    protected void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    /**
     * 默认图片缩放
     *
     * @return float
     */
    public float getThumbScale() {
        return thumbScale;
    }

}

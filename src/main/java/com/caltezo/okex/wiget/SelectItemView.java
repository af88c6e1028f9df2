/*
 * Builds a row from a text label and a state icon, inflated from a layout into this
 * RelativeLayout. Its selected state switches both the text colour and the icon. The label text
 * and size come from the SelectItemView styleable attributes when the view is created.
 */
package com.caltezo.okex.wiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.core.ktx.DimensionKt;
import com.caltezo.okex.R;

public class SelectItemView extends RelativeLayout {

    private String text;
    private int textSize;

    private ImageView iconView;
    private TextView textView;

    public SelectItemView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public SelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public SelectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SelectItemView);
        // Index 1 holds the label text and index 0 the text size; both are read by position in the
        // styleable array.
        text = ta.getString(1);
        float textSizeXp = ta.getDimension(0, DimensionKt.spToPx(16.0F, context));
        // The size is read in pixels with 16 sp as the default, then converted back to sp because
        // setTextSize(float) treats its argument as sp; the int field drops any fraction.
        textSize = DimensionKt.pxToSp(textSizeXp, context);
        ta.recycle();
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as the root attaches the layout's views directly to this view.
        View inflate = View.inflate(context, R.layout.select_item_view, this);
        textView = inflate.findViewById(R.id.tv_select_view);
        textView.setText(text);
        textView.setTextSize(textSize);
        iconView = inflate.findViewById(R.id.iv_select_view);
    }

    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        // Selected uses the accent colour with icon_dark_stop, unselected uses the title colour
        // with icon_dark_open.
        if (isSelected) {
            textView.setTextColor(getResources().getColor(R.color.primary_blue_color));
            iconView.setImageResource(R.drawable.icon_dark_stop);
        } else {
            textView.setTextColor(getResources().getColor(R.color.title_color));
            iconView.setImageResource(R.drawable.icon_dark_open);
        }
    }

    /**
     * Changes only the displayed label; the text field read at creation keeps its value.
     */
    public void setText(String text) {
        textView.setText(text);
    }
}

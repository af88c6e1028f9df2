package com.caltezo.core.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.caltezo.core.util.RoundOutlineProvider;

/**
 * An image view clipped to rounded corners (a tenth of its shorter side).
 */
public class SelectableRoundedImageView extends AppCompatImageView {

    public SelectableRoundedImageView(Context context) {
        this(context, null);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new RoundOutlineProvider());
        setClipToOutline(true);
    }
}

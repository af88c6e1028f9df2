/*
 * Text view that satisfies ClickableView through its inherited setOnClickListener, so tab
 * containers wire it up as a selectable item; it adds no behaviour of its own.
 */
package com.caltezo.core.widget.o;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class OTabItem extends AppCompatTextView implements ClickableView{
    public OTabItem(Context context) {
        super(context);
    }

    public OTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

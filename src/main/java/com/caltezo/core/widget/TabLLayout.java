/*
 * Turns the row's child views into tabs. After inflation each child gets a click listener bound to
 * its index, and the first child is selected if none is yet. A tap goes either to the interceptor
 * listener alone, which must then call setSelectedIndex itself, or selects the tab and reports it
 * to the selected-index listener. Selection shows only through each child's selected flag.
 */
package com.caltezo.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of tabs, one child view each; the selected child is marked selected. A tap goes to the
 * interceptor listener when one is set (the caller then selects), else it selects the tab and
 * tells the selected-index listener.
 */
public class TabLLayout extends LinearLayout {
    /**
     * -1 means none selected; setSelectedIndex takes any value unchecked, and an out-of-range
     * index leaves every child unselected.
     */
    private int selectedIndex = -1;
    private OnSelectedIndexChangedListener onSelectedIndexChangedListener;
    private OnInterceptorIndexChangedListener onInterceptorIndexChangedListener;

    public interface OnSelectedIndexChangedListener {
        void onSelectedIndexChanged(View view, int index);
    }

    public interface OnInterceptorIndexChangedListener {
        void onIndexChanged(View view, int index);
    }

    public TabLLayout(Context context) {
        super(context);
    }

    public TabLLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            // Copied into a final local so each listener keeps its own index; only children
            // present at inflation get a listener.
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(v, index);
                }
            });
        }
        if (selectedIndex < 0 && getChildCount() > 0) {
            setSelectedIndex(0);
        }
    }

    private void onTabClick(View view, int index) {
        if (onInterceptorIndexChangedListener != null) {
            onInterceptorIndexChangedListener.onIndexChanged(view, index);
        } else if (index != selectedIndex) {
            setSelectedIndex(index);
            if (onSelectedIndexChangedListener != null) {
                onSelectedIndexChangedListener.onSelectedIndexChanged(view, index);
            }
        }
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnSelectedIndexChangedListener(OnSelectedIndexChangedListener listener) {
        onSelectedIndexChangedListener = listener;
    }

    public void setOnInterceptorIndexChangedListener(OnInterceptorIndexChangedListener listener) {
        onInterceptorIndexChangedListener = listener;
    }
}

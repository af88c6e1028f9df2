/*
 * FrameLayout that works as a pop-up single-choice menu. setSelectedItem marks one descendant as
 * selected. The shared clickListener hides the whole layout on any click and reports the clicked
 * view's id, except when that view is the current selection. This class never attaches
 * clickListener to children itself.
 */
package com.caltezo.okex.ui.market.kline.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SelectorFrameLayout extends FrameLayout {
    protected View selectedView;
    protected OnItemSelectedListener itemSelectedListener;

    protected OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides on every click, even on the current item or with no listener set.
            SelectorFrameLayout.this.setVisibility(GONE);
            // Selection state is not updated here; setSelectedItem must be called to move the
            // highlight.
            if (v != selectedView && itemSelectedListener != null) {
                itemSelectedListener.onItemSelected(v.getId());
            }
        }
    };

    public SelectorFrameLayout(Context context) {
        super(context);
    }

    public SelectorFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedItem(int id) {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }

        // Searches this layout's subtree; an unknown id leaves nothing selected.
        selectedView = findViewById(id);
        if (selectedView != null) {
            selectedView.setSelected(true);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int resId);
    }
}

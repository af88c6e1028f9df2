/*
 * Gives a RelativeLayout the same single-selection tab behaviour as OTab and reuses its listener
 * interfaces. ClickableView children are wired to this layout after inflation, and the item click
 * listener may veto a click. setSelectedIndex swaps the selected state, records the previous index
 * and posts a coalesced change notification on a Handler. Children are addressed by index, so
 * selection follows child order rather than where the children sit on screen.
 */
package com.caltezo.core.widget.o;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class OTabRelativeLayout extends RelativeLayout implements View.OnClickListener {
    protected OTab.SelectedIndexListener selectedIndexListener;
    protected OTab.ItemClickListener itemClickListener;
    protected int lastIndex = -1;
    /**
     * -1 when no tab is selected; removeViewAt also resets it to -1 when the selected child goes.
     */
    protected int selectedIndex = -1;
    /**
     * Lazily created on the calling thread's Looper and reused to cancel stale notifications.
     */
    protected Handler handler;

    public OTabRelativeLayout(Context context) {
        super(context);
    }

    public OTabRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // A non-clickable child at index 0 leaves selectedIndex at -1 even though later children
        // are wired.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof ClickableView) {
                ((ClickableView) child).setOnClickListener(this);
                if (i == 0) {
                    child.setSelected(true);
                    selectedIndex = 0;
                }
            }
        }
        super.onFinishInflate();
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(final int index) {
        // Ignores out-of-range indices and the current index; from -1 there is nothing to
        // deselect, and lastIndex becomes -1.
        if (index >= 0 && index < getChildCount() && selectedIndex != index) {
            if (selectedIndex >= 0) {
                getChildAt(selectedIndex).setSelected(false);
            }
            lastIndex = selectedIndex;
            selectedIndex = index;
            getChildAt(selectedIndex).setSelected(true);

            if (selectedIndexListener != null) {
                if (handler == null) {
                    handler = new Handler();
                } else {
                    // Only the newest change is delivered, so a listener may skip intermediate
                    // indices.
                    handler.removeCallbacksAndMessages(null);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (selectedIndexListener != null) {
                            selectedIndexListener.onSelectedIndexChanged(selectedIndex);
                        }
                    }
                });
            }
        }
    }

    public void setOnSelectedIndexChangedListener(OTab.SelectedIndexListener selectedIndexListener) {
        this.selectedIndexListener = selectedIndexListener;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // A listener returning true keeps the current selection and lastIndex unchanged.
            if (!itemClickListener.onItemClick(indexOfChild(v))) {
                setSelectedIndex(indexOfChild(v));
            }
        } else {
            setSelectedIndex(indexOfChild(v));
        }
    }

    public void setOnItemClickListener(OTab.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);

        // For example, with tab 3 selected, removing child 1 shifts the selection to 2, while
        // removing child 3 clears it.
        if (selectedIndex == index) {
            selectedIndex = -1;
        } else if (selectedIndex > index) {
            selectedIndex--;
        }
    }
}

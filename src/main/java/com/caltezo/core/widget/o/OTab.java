/*
 * Lays child views out as a LinearLayout and treats them as tabs with a single selected index.
 * After inflation, each child that implements ClickableView sends its clicks here. A click first
 * goes to an optional item click listener that may veto it, then to setSelectedIndex. That method
 * moves the selected state between children, remembers the previous index and posts the change
 * notification through a lazily created Handler, so listeners hear of it after the current call
 * returns.
 */
package com.caltezo.core.widget.o;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class OTab extends LinearLayout implements View.OnClickListener {
    protected SelectedIndexListener selectedIndexListener;
    protected ItemClickListener itemClickListener;
    /**
     * -1 until the first selection change; only setSelectedIndex writes it.
     */
    protected int lastIndex = -1;
    /**
     * -1 means nothing is selected, for example when the first child is not clickable or after the
     * selected child is removed.
     */
    protected int selectedIndex = -1;
    /**
     * Created on the first notification, bound to the Looper of the thread that calls
     * setSelectedIndex.
     */
    protected Handler handler;

    public OTab(Context context) {
        super(context);
    }

    public OTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Indices count all children, clickable or not, and only child 0 is preselected, and only
        // if it is a ClickableView.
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
        // Out-of-range indices and reselecting the current tab do nothing, so neither fires a
        // notification.
        if (index >= 0 && index < getChildCount() && selectedIndex != index) {
            if (selectedIndex >= 0) {
                getChildAt(selectedIndex).setSelected(false);
            }
            // For example, moving from tab 0 to tab 2 leaves lastIndex 0 and selectedIndex 2.
            lastIndex = selectedIndex;
            selectedIndex = index;
            getChildAt(selectedIndex).setSelected(true);

            if (selectedIndexListener != null) {
                if (handler == null) {
                    handler = new Handler();
                } else {
                    // Dropping any pending post coalesces fast changes, and the runnable reads
                    // selectedIndex when it runs; selecting 1 then 2 before the queue runs yields
                    // one call with 2.
                    handler.removeCallbacksAndMessages(null);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecked because the listener may be cleared between posting and
                        // running.
                        if (selectedIndexListener != null) {
                            selectedIndexListener.onSelectedIndexChanged(selectedIndex);
                        }
                    }
                });
            }
        }
    }

    public void setOnSelectedIndexChangedListener(SelectedIndexListener selectedIndexListener) {
        this.selectedIndexListener = selectedIndexListener;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // indexOfChild gives the position among all children, matching the indices that
            // setSelectedIndex uses.
            if (!itemClickListener.onItemClick(indexOfChild(v))) {
                setSelectedIndex(indexOfChild(v));
            }
        } else {
            setSelectedIndex(indexOfChild(v));
        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);

        // Removing the selected child clears the selection; removing one before it shifts it down.
        if (selectedIndex == index) {
            selectedIndex = -1;
        } else if (selectedIndex > index) {
            selectedIndex--;
        }
    }

    public interface ItemClickListener {
        // Returning true consumes the click and keeps the current selection.
        boolean onItemClick(int index);
    }

    public interface SelectedIndexListener {
        void onSelectedIndexChanged(int index);
    }
}

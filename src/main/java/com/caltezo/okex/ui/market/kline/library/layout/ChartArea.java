package com.caltezo.okex.ui.market.kline.library.layout;

import android.graphics.Rect;

import com.caltezo.okex.ui.market.kline.library.path.PathKey;

/**
 * A rectangle of the chart under a dot path ("ds0.m", "ds0.mRange", "ds0.t"...). Its height is
 * either fixed or a share (weight) of what its group leaves.
 */
public class ChartArea extends PathKey {
    private final Rect rect = new Rect();
    private boolean refreshNeeded = true;
    private boolean layoutChanged = true;
    private boolean highlighted;
    private float weight = 1;
    private int fixedHeight = -1;

    public ChartArea(String path) {
        super(path);
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getFixedHeight() {
        return fixedHeight;
    }

    public void setFixedHeight(int fixedHeight) {
        this.fixedHeight = fixedHeight;
    }

    public void setBounds(int left, int top, int right, int bottom) {
        if (rect.left != left || rect.top != top || rect.right != right || rect.bottom != bottom) {
            rect.set(left, top, right, bottom);
            layoutChanged = true;
            refreshNeeded = true;
        }
    }

    public int getLeft() {
        return rect.left;
    }

    public int getTop() {
        return rect.top;
    }

    public int getRight() {
        return rect.right;
    }

    public int getBottom() {
        return rect.bottom;
    }

    public int getWidth() {
        return rect.width();
    }

    public int getHeight() {
        return rect.height();
    }

    public int getCenterY() {
        return rect.centerY();
    }

    /** Where a one-line label of this area is centred. */
    public int getLabelY() {
        return rect.centerY();
    }

    /** A copy: callers may clip it. */
    public Rect getRect() {
        return new Rect(rect);
    }

    public boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    public void setRefreshNeeded(boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
        if (!refreshNeeded) {
            layoutChanged = false;
        }
    }

    /** A locked area is drawn whole, never from its last bars only. */
    public boolean isLocked() {
        return refreshNeeded;
    }

    public boolean isBottomArea() {
        return refreshNeeded;
    }

    public boolean isLayoutChanged() {
        return layoutChanged;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
}

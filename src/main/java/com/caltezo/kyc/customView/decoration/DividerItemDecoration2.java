/*
 * Draws a bar after each RecyclerView item along the scroll axis: to the right when the layout
 * scrolls horizontally, and below when it scrolls vertically. getItemOffsets reserves the gap and
 * onDraw paints into it. Both read getSize and isLastItem, so the reserved and painted sizes stay
 * equal. The last adapter item uses its own drawable and size, and the bars are inset by
 * startOffset and endOffset.
 */
package com.caltezo.kyc.customView.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * des: kyc 的分割线
 */
public class DividerItemDecoration2 extends RecyclerView.ItemDecoration {

    private Drawable drawable;
    private Drawable lastDrawable;
    private int startOffset;
    private int endOffset;
    /**
     * A value of 0 makes getSize fall back to the drawable's intrinsic size.
     */
    private int dividerSize;
    /**
     * A value of 0 gives the last item no offset and no bar.
     */
    private int lastSize;

    /**
     * The size fields are still 0 when passed here, so both sizes are 0 and both drawables are
     * transparent.
     */
    public DividerItemDecoration2() {
        setParams(new ColorDrawable(Color.TRANSPARENT), dividerSize, new ColorDrawable(Color.TRANSPARENT), lastSize, 0, 0);
    }

    /**
     * The last item keeps a gap of dividerSize but fills it with a transparent drawable.
     */
    public DividerItemDecoration2(@ColorInt int dividerColor, int dividerSize, int startOffset, int endOffset) {
        setParams(new ColorDrawable(dividerColor), dividerSize, new ColorDrawable(Color.TRANSPARENT), dividerSize, startOffset, endOffset);
    }

    public DividerItemDecoration2(@ColorInt int dividerColor, int dividerSize, @ColorInt int lastColor, int lastSize, int startOffset, int endOffset) {
        setParams(new ColorDrawable(dividerColor), dividerSize, new ColorDrawable(lastColor), lastSize, startOffset, endOffset);
    }

    private void setParams(Drawable divider, int dividerSize, Drawable lastDrawable, int lastSize, int startOffset, int endOffset) {
        this.drawable = divider;
        this.dividerSize = dividerSize;
        this.lastDrawable = lastDrawable;
        this.lastSize = lastSize;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Horizontal scrolling is tested first; a layout manager that scrolls neither way gets no
        // bars.
        if (drawable != null) {
            if (parent.getLayoutManager().canScrollHorizontally()) {
                drawVertical(c, parent);
            } else if (parent.getLayoutManager().canScrollVertically()) {
                drawHorizontal(c, parent);
            }
        }
    }

    /**
     * Used for horizontal scrolling: each bar is a vertical strip spanning the padded height. With
     * height 100, no padding, startOffset 10 and endOffset 5, the bars run from y=10 to y=95.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        // 上下边界（去掉padding）
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int count = parent.getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Starts past the right margin, inside the gap that getItemOffsets added to
            // outRect.right.
            final int left = child.getRight() + params.rightMargin;
            // Last here means the last adapter item, the same one that
            // getItemOffsets checks.
            final boolean isLast = isLastItem(parent, child);
            final int size = getSize(parent, isLast);
            // A size of 0 or below draws nothing for this child.
            if (size > 0) {
                final int right = left + size;
                if (isLast) {
                    lastDrawable.setBounds(left, top + startOffset, right, bottom - endOffset);
                    lastDrawable.draw(c);
                } else {
                    drawable.setBounds(left, top + startOffset, right, bottom - endOffset);
                    drawable.draw(c);
                }
            }
        }
    }

    /**
     * Used for vertical scrolling: the bars span the padded width, inset on the left by
     * startOffset and on the right by endOffset.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // 左右边界（去掉padding）
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int count = parent.getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int top = child.getBottom() + params.bottomMargin;
            final boolean isLast = isLastItem(parent, child);
            final int size = getSize(parent, isLast);
            if (size > 0) {
                final int bottom = top + size;
                if (isLast) {
                    lastDrawable.setBounds(left + startOffset, top, right - endOffset, bottom);
                    lastDrawable.draw(c);
                } else {
                    drawable.setBounds(left + startOffset, top, right - endOffset, bottom);
                    drawable.draw(c);
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        boolean isLast = isLastItem(parent, view);
        // The last item with lastSize 0 keeps the zeroed rect from super; any other item gets
        // getSize on its right or bottom edge.
        if (!isLast || lastSize > 0) {
            if (parent.getLayoutManager().canScrollHorizontally()) {
                outRect.right = getSize(parent, isLast);
            } else if (parent.getLayoutManager().canScrollVertically()) {
                outRect.bottom = getSize(parent, isLast);
            }
        }
    }

    /**
     * 计算divider 的宽度
     *
     * @param parent 父容器
     * @param isLast 是否是最后一个item
     * @return divider 的宽度
     */
    private int getSize(RecyclerView parent, boolean isLast) {
        // Checked in order: the last item always takes lastSize, even when it is 0. Otherwise a
        // non-zero dividerSize wins, and failing that the drawable's intrinsic width is used for
        // horizontal scrolling and its height for vertical.
        return isLast ? lastSize : dividerSize != 0 ? dividerSize : (parent.getLayoutManager().canScrollHorizontally() ?
                drawable.getIntrinsicWidth() : drawable.getIntrinsicHeight());
    }

    private boolean isLastItem(RecyclerView parent, View view) {
        // Compares the adapter position, not the child index, so only the final adapter item
        // counts, however many children are on screen.
        return parent.getChildAdapterPosition(view) == parent.getLayoutManager()
                .getItemCount() - 1;
    }
}

/*
 * Spaces the cells of a grid RecyclerView. getItemOffsets adds gaps on the right and bottom of
 * each item, and onDraw paints the same gaps with drawables that both constructors make
 * transparent. Items in the last row, as SpanHelper reports it, take lastSpace along the scroll
 * axis, and the final adapter item gets no cross-axis gap. getItemOffsets and the draw passes cast
 * the layout manager to GridLayoutManager.
 */
package com.caltezo.kyc.customView.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * des: recyclerView 绘制间隔线
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Fill for the ordinary gaps; onDraw draws nothing when it is null.
     */
    private Drawable drawable;
    // 最后一圈item的默认间隔
    private int lastSpace;
    // 横向间隔
    private int horizontalSpace;
    // 纵向间隔
    private int verticalSpace;
    private Drawable lastDrawable;

    /**
     * The fields are still 0 when passed here, so all three spaces are 0: no offsets are added and
     * nothing is drawn.
     */
    public SpaceItemDecoration() {
        setParams(new ColorDrawable(Color.TRANSPARENT), horizontalSpace, verticalSpace, new ColorDrawable(Color.TRANSPARENT), lastSpace);
    }

    /**
     * These values go straight into outRect, so they are pixels.
     */
    public SpaceItemDecoration(int dividerHorizontalSize, int dividerVerticalSize, int dividerLastSize) {
        setParams(new ColorDrawable(Color.TRANSPARENT), dividerHorizontalSize, dividerVerticalSize, new ColorDrawable(Color.TRANSPARENT), dividerLastSize);
    }

    private void setParams(Drawable divider, int dividerHorizontalSize, int dividerVerticalSize, Drawable lastDrawable, int dividerLastSize) {
        this.drawable = divider;
        this.horizontalSpace = dividerHorizontalSize;
        this.verticalSpace = dividerVerticalSize;
        this.lastDrawable = lastDrawable;
        this.lastSpace = dividerLastSize;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (drawable != null) {
            // Each pass runs only when its size is positive: horizontalSpace gives vertical bars
            // between columns, and verticalSpace gives horizontal bars between rows.
            if (horizontalSpace > 0) {
                drawVertical(c, parent);
            }
            if (verticalSpace > 0) {
                drawHorizontal(c, parent);
            }
            if (lastSpace > 0) {
                drawLast(c, parent);
            }

        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The skip applies only when the grid does not scroll vertically; for a vertically
            // scrolling grid the condition is false and every child gets a bar.
            final View child = parent.getChildAt(i);
            //最后一排不画
            if (!(i >= childCount - ((GridLayoutManager) parent.getLayoutManager())
                    .getSpanCount() && !parent.getLayoutManager().canScrollVertically() && SpanHelper.isLastRow(parent, child))) {
                drawVerticalDivider(c, child, drawable, horizontalSpace);
            }
        }
    }

    /**
     * 画竖直方向的线
     *
     * @param c       画布
     * @param child   item
     * @param divider 绘制用的drawable
     * @param size    divider长度
     */
    private void drawVerticalDivider(Canvas c, View child, Drawable divider, int size) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                .getLayoutParams();
        // The bar fills the gap to the right and is as tall as the child plus its vertical
        // margins.
        final int left = child.getRight() + params.rightMargin;
        final int right = left + size;
        final int top = child.getTop() - params.topMargin;
        final int bottom = child.getBottom() + params.bottomMargin;
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Mirrors drawVertical: the skip needs a grid that does not scroll horizontally.
            final View child = parent.getChildAt(i);
            //最后一排不画
            if (!(i >= childCount - ((GridLayoutManager) parent.getLayoutManager())
                    .getSpanCount() && !parent.getLayoutManager().canScrollHorizontally() && SpanHelper.isLastRow(parent, child))) {
                drawHorizontalDivider(c, child, drawable, verticalSpace);
            }
        }
    }

    /**
     * 画水平方向的线
     *
     * @param c       画布
     * @param child   item
     * @param divider 绘制用的drawable
     * @param size    divider长度
     */
    private void drawHorizontalDivider(Canvas c, View child, Drawable divider, int size) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                .getLayoutParams();
        final int left = child.getLeft() - params.leftMargin;
        final int right = child.getRight() + params.rightMargin;
        // The bar starts below the bottom margin and spans the child's width plus its horizontal
        // margins.
        final int top = child.getBottom() + params.bottomMargin;
        final int bottom = top + size;
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    private void drawLast(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        // 子view少于列数时从0开始，避免取到不存在的child
        for (int i = Math.max(0, childCount - ((GridLayoutManager) parent.getLayoutManager()).getSpanCount());
             i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Only last-row children get lastDrawable: to the right for horizontal scrolling,
            // below for vertical.
            if (SpanHelper.isLastRow(parent, child)) {
                if (parent.getLayoutManager().canScrollHorizontally()) {
                    drawVerticalDivider(canvas, child, lastDrawable, lastSpace);
                } else if (parent.getLayoutManager().canScrollVertically()) {
                    drawHorizontalDivider(canvas, child, lastDrawable, lastSpace);
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only right and bottom are set, so left and top stay 0; if the grid scrolls neither way,
        // the rect stays zeroed by super.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        if (layoutManager.canScrollHorizontally()) {
            // Horizontal scrolling: the last row gets lastSpace on the right and verticalSpace
            // below, except the final adapter item, which gets nothing below. Other rows get
            // horizontalSpace and verticalSpace.
            if (SpanHelper.isLastRow(parent, view)) {
                if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                    outRect.set(0, 0, lastSpace, 0);
                } else {
                    outRect.set(0, 0, lastSpace, verticalSpace);
                }
            } else {
                outRect.set(0, 0, horizontalSpace, verticalSpace);
            }
        } else if (layoutManager.canScrollVertically()) {
            // Example: vertical scrolling, 3 columns, 6 items, horizontalSpace 8, verticalSpace 8,
            // lastSpace 16. Items 0-2 get (0,0,8,8), items 3 and 4 get (0,0,8,16), and item 5 gets
            // (0,0,0,16).
            if (SpanHelper.isLastRow(parent, view)) {
                if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                    outRect.set(0, 0, 0, lastSpace);
                } else {
                    outRect.set(0, 0, horizontalSpace, lastSpace);
                }
            } else {
                outRect.set(0, 0, horizontalSpace, verticalSpace);
            }
        }

    }

}

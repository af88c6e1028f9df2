/*
 * Lays out a vertical stack of child areas, draws the lines between them and keeps the touch state
 * of one chart. setBounds splits the height in two passes: fixed heights are taken first, and the
 * rest is shared by weight. An overlay child, one whose path ends in "Range", gets the rectangle
 * of the plain area added before it. draw uses those bounds, so it needs setBounds first.
 */
package com.caltezo.okex.ui.market.kline.library.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.render.ChartViewport;
import com.caltezo.okex.ui.market.kline.library.theme.Theme;

import java.util.ArrayList;

/**
 * Areas stacked from top to bottom. An area whose name ends with "Range" lies over the area before
 * it (its value labels). The group at "name.root" also takes the touch points of its chart.
 */
public class ChartAreaGroup extends ChartArea {
    private final ArrayList<ChartArea> children = new ArrayList<>();
    private final Paint borderPaint = new Paint();
    /**
     * Set only by setSize and not read by setBounds, which uses the bounds passed to it.
     */
    private int width;
    private int height;
    /**
     * Stays -1 until setDownPoint is called.
     */
    private int downX = -1;
    private int downY = -1;

    public ChartAreaGroup(String path) {
        super(path);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void addChild(ChartArea area) {
        children.add(area);
    }

    public void removeArea(ChartArea area) {
        children.remove(area);
    }

    public int getAreaCount() {
        return children.size();
    }

    public ChartArea getArea(int i) {
        return children.get(i);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Children are laid out on every call, even when the group's own bounds are unchanged and
        // super flags nothing.
        float weights = 0;
        int free = bottom - top;
        for (ChartArea child : children) {
            if (isOverlay(child)) continue;
            // A fixed height of 0 or more is taken off the free height; the default of -1 means
            // the area shares the rest by weight.
            if (child.getFixedHeight() >= 0) free -= child.getFixedHeight();
            else weights += child.getWeight();
        }
        int y = top;
        ChartArea last = null;
        for (ChartArea child : children) {
            if (isOverlay(child)) {
                // An overlay with no plain area before it keeps its old bounds.
                if (last != null) child.setBounds(last.getLeft(), last.getTop(), last.getRight(), last.getBottom());
                continue;
            }
            // Example: 500 px with weights 3, 1 and 1 gives 300, 100 and 100. Heights are
            // truncated, so 501 px gives the same and its last pixel stays empty. If there is no
            // weight, or the free height is below zero, a weighted area gets 0.
            int h = child.getFixedHeight() >= 0 ? child.getFixedHeight()
                    : (weights > 0 ? (int) (Math.max(free, 0) * child.getWeight() / weights) : 0);
            child.setBounds(left, y, right, y + h);
            y += h;
            last = child;
        }
    }

    private static boolean isOverlay(ChartArea area) {
        return area.getFullPath().endsWith("Range");
    }

    public void applyColors(Theme theme) {
        if (theme != null) borderPaint.setColor(theme.getGridColor(1));
    }

    /** Separator lines between the stacked areas. */
    public void draw(Canvas canvas) {
        // The loop starts at 1, so there is no line above the first area, and overlays and
        // collapsed areas get none.
        for (int i = 1; i < children.size(); i++) {
            ChartArea child = children.get(i);
            if (!isOverlay(child) && child.getHeight() > 0) {
                canvas.drawLine(child.getLeft(), child.getTop(), child.getRight(), child.getTop(), borderPaint);
            }
        }
    }

    /** A long press or move in crosshair mode selects the bar under x. */
    public void setCrosshairPoint(int x, int y) {
        // If no viewport is stored under that prefix, the point is dropped.
        ChartViewport viewport = KlineChart.getInstance().viewports.get(getFirstPrefix());
        if (viewport != null) viewport.setPendingIndex(x, y);
    }

    public void setDownPoint(int x, int y) {
        downX = x;
        downY = y;
    }

    public int getDownX() {
        return downX;
    }

    public int getDownY() {
        return downY;
    }

    public int getGroupWidth() {
        return width;
    }

    public int getGroupHeight() {
        return height;
    }
}

/*
 * Maps data items to horizontal pixels for one data source's chart and keeps the visible window
 * valid as width, zoom or data change. The zoom level picks a bar width and gap, and the content
 * width divided by their sum gives how many items fit. startIndex names the first visible item,
 * and scrollOffset places it so the last slot ends at the right padding. Gesture states drive it
 * through savePoint, scrollTo, saveZoom, zoomBy and the pending-index methods. refreshNeeded is
 * raised by window changes and cleared only through setRefreshNeeded.
 */
package com.caltezo.okex.ui.market.kline.library.render;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.path.PathKey;
import com.caltezo.okex.ui.market.kline.library.data.DataSource;
import com.caltezo.okex.ui.market.kline.library.indicator2.BaseRenderer;
import com.caltezo.okex.ui.market.kline.library.layout.ChartArea;

public class ChartViewport extends PathKey {

    /**
     * Bar widths in px indexed by zoom level 0 to 9; with barGaps at the same index they give the
     * item width, e.g. level 3 gives 5 + 2 = 7 px.
     */
    private static final int[] barWidths = new int[] {
            1, 2, 3, 5, 7, 9, 11, 15, 19, 25
    };

    private static final int[] barGaps = new int[] {
            1, 1, 1, 2, 2, 3, 3, 4, 5, 6
    };

    /** 蜡烛图左右留白px*/
    private int paddingLeft = BaseRenderer.dipToPx(4.0F);
    private int paddingRight = BaseRenderer.dipToPx(4.0F);
    private boolean refreshNeeded = true;/** 刷新  */

    private int originX = 0;/** 开始坐标  */
    private int contentWidth = 0;/** 蜡烛图宽度  */
    private int scrollOffset = 0;/** 滑动开始坐标  */

    /**
     * The default level 3 picks the 5 px bar and 2 px gap.
     */
    private int zoomLevel = 3;/** 缩放基准  */
    /**
     * Level a pinch step is counted from; set by saveZoom and at the end of each updateLayout.
     */
    private int lastZoomLevel = -1;/** 最后缩放  */
    private int minIndex = -1;/** 最小数据量  */

    private int dataCount = 0;/** 数据总量  */
    private int startIndex = -1;/** 开始位置  */
    /**
     * -1 means no pending item; otherwise it is kept inside the visible window.
     */
    private int pendingIndex = -1;/** 数据下标  */
    private int visibleCount = 0;/** 蜡烛图数量（宽度/K棒线宽）     */
    private int touchOffset = 0;/** 移动距离  */
    private int savedIndex = -1;/** 开始位置下标  */

    public ChartViewport(String dataSourceName) {
        super(dataSourceName);
    }

    public final boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    public final void setRefreshNeeded(boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
    }

    public final void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public final void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public final int getBarWidth() {
        return barWidths[zoomLevel];
    }

    public final int getBarGap() {
        return barGaps[zoomLevel];
    }

    public final int getItemWidth() {
        return getBarWidth() + getBarGap();
    }

    public final int getGap() {
        return getBarGap();
    }

    public final int getBarCenterOffset() {
        return getBarGap() + (getBarWidth() >> 1);
    }

    public final int getScrollOffset() {
        return scrollOffset;
    }

    public final int getDataCount() {
        return dataCount;
    }

    public final int getEndDataIndex() {
        return startIndex;
    }

    public final int getVisibleEnd() {
        return Math.min(startIndex + visibleCount, dataCount);
    }

    public final int getPendingIndex() {
        return pendingIndex;
    }

    public final int getVisibleCount() {
        return visibleCount;
    }

    /**
     * Gives the x of the first visible slot such that count slots end exactly at the content's
     * right edge, with the remainder left over at the left; e.g. origin 4, width 100, item 7 and
     * 14 items give 4 + 100 - 98 = 6.
     */
    private int computeOffset(int count) {
        return originX + contentWidth - getItemWidth() * count;
    }

    /**
     * Gives the start that keeps the window's end in place when the item count changes, since
     * resolveStartIndex passes the old start and visible count; e.g. start 50 with 20 visible and
     * 30 new items gives 50 + 20 - 30 = 40, never below 0.
     */
    private int clampIndex(int index, int dataCount, int visibleItems) {
        return Math.max(0, Math.max(dataCount, 1) + index - Math.max(visibleItems, 1));
    }

    public final int toContentWidth(int width) {
        return Math.max(width - (paddingLeft + paddingRight), 0);
    }

    /**
     * Integer division, so a partial item counts as none and negative pixels truncate toward zero.
     */
    public final int pixelToIndex(int pixel) {
        return pixel / getItemWidth();
    }

    /**
     * With no start yet, the window shows the newest items, or -1 when the source is empty;
     * otherwise the right end is kept and the result clamped.
     */
    public final int resolveStartIndex(int itemCount) {
        if (startIndex < 0) {
            DataSource dataSource = KlineChart.getInstance().dataSources.get(getFirstPrefix());
            return dataSource.size() > 0 ? Math.max(dataSource.length() - itemCount, dataSource.firstIndex()) : -1;
        } else {
            return clampStartIndex(clampIndex(startIndex, visibleCount, itemCount), itemCount);
        }
    }

    private void updateLayout() {
        int newVisbleCount = pixelToIndex(contentWidth);
        int newStartIndex;
        if (visibleCount < 1) {
            newStartIndex = resolveStartIndex(newVisbleCount);
        } else if (zoomLevel == lastZoomLevel) {
            // Width grew at the same zoom: the start moves left by the added items so the right
            // end stays.
            if (newVisbleCount > visibleCount) {
                newStartIndex = clampStartIndex(startIndex - (newVisbleCount - visibleCount), newVisbleCount);
            } else if (newVisbleCount < visibleCount) {
                // Width shrank: with at least as many items as the old window, the start moves
                // right by the removed items; with fewer, it jumps to show the last items only
                // when enough follow the start.
                if (dataCount >= visibleCount) {
                    newStartIndex = clampStartIndex(startIndex - (newVisbleCount - visibleCount), newVisbleCount);
                } else {
                    if (dataCount - startIndex >= newVisbleCount) {
                        newStartIndex = dataCount - newVisbleCount;
                    } else {
                        newStartIndex = startIndex;
                    }
                }
            } else {
                newStartIndex = startIndex;
            }
        } else {
            // Zoom changed: the pending item, or else the last visible one, keeps its relative
            // place; e.g. pivot 99, start 80 and 20 items shrinking to 14 give 99 - 13 = 86 before
            // clamping.
            int pivot;
            if (pendingIndex >= 0) {
                pivot = pendingIndex;
            } else {
                pivot = getVisibleEnd() - 1;
            }

            newStartIndex = clampStartIndex(pivot - (int)((double)(pivot - startIndex) * newVisbleCount / visibleCount), newVisbleCount);
        }

        // Recording the level here makes the next width-only call take the same-zoom branch.
        lastZoomLevel = zoomLevel;
        if (startIndex != newStartIndex) {
            startIndex = newStartIndex;
            refreshNeeded = true;
        }

        if (visibleCount != newVisbleCount) {
            visibleCount = newVisbleCount;
            refreshNeeded = true;
        }

        // Recomputed even when the count is unchanged, since the origin or item width may differ.
        scrollOffset = computeOffset(newVisbleCount);
    }

    /**
     * Keeps the start between minIndex and the last start that still fills itemCount slots, or
     * returns -1 with no data; e.g. 100 items, 30 slots and minIndex 0 turn 75 into 70.
     */
    private int clampStartIndex(int startIndex, int itemCount) {
        if (dataCount < 1) {
            startIndex = -1;
        } else if (startIndex < minIndex) {
            startIndex = minIndex;
        } else {
            int maxIndex = Math.max(dataCount - itemCount, minIndex);
            if (startIndex > maxIndex) {
                startIndex = maxIndex;
            }
        }

        return startIndex;
    }

    /**
     * Drops the pending item once it falls outside the visible range from startIndex up to, not
     * including, getVisibleEnd().
     */
    private void validatePendingIndex() {
        if (pendingIndex < startIndex) {
            pendingIndex = -1;
        } else if (pendingIndex >= getVisibleEnd()) {
            pendingIndex = -1;
        }
    }

    /**
     * The origin is refreshed on each call, but the window is recomputed only when the content
     * width changes.
     */
    public void onAreaChanged() {
        ChartArea area = KlineChart.getInstance().areas.get(getFirstPrefix() + "");
        if (area != null) {
            originX = area.getLeft() + paddingLeft;
            int cw = toContentWidth(area.getWidth());
            if(contentWidth != cw) {
                contentWidth = cw;
                updateLayout();
            }
        }
    }

    /**
     * Inverse of xOfIndex up to truncation: any x inside an item's slot maps to that item.
     */
    public int indexOfX(int x) {
        return startIndex + pixelToIndex(x - scrollOffset);
    }

    public int xOfIndex(int index) {
        return scrollOffset + getItemWidth() * (index - startIndex);
    }

    /**
     * Returns the left edge of the slot plus the gap, the same point getBarCenterOffset starts
     * counting the bar body from.
     */
    public int getBarEndX(int index) {
        return xOfIndex(index) + getGap();
    }

    public int getBarCenterX(int index) {
        return xOfIndex(index) + getBarCenterOffset();
    }

    public void savePoint() {
        savedIndex = startIndex;
    }

    /**
     * The offset is applied to savedIndex, so repeated calls during one drag don't accumulate; a
     * positive deltaX (drag right) moves to earlier items. Does nothing before a start index
     * exists.
     */
    public void scrollTo(int deltaX) {
        if (startIndex >= 0) {
            startIndex = clampStartIndex(savedIndex - pixelToIndex(deltaX), visibleCount);
            refreshNeeded = true;

            if (pendingIndex >= 0) {
                validatePendingIndex();
            }
        }
    }

    public void saveZoom() {
        lastZoomLevel = zoomLevel;
    }

    /**
     * The step is taken from lastZoomLevel, not zoomLevel; updateLayout then rescales around the
     * pivot, or takes the same-zoom branch if clamping left the level unchanged.
     */
    public void zoomBy(int direction) {
        setZoomLevel(lastZoomLevel + direction);
        updateLayout();
        if (pendingIndex >= 0) {
            validatePendingIndex();
        }
    }

    /**
     * Clamps to the table range 0 to 9 and stores the result in the template setting for this data
     * source.
     */
    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;

        // Make sure we don't exceed min / max bar width
        if (this.zoomLevel < 0) {
            this.zoomLevel = 0;
        } else if (this.zoomLevel >= barWidths.length) {
            this.zoomLevel = barWidths.length - 1;
        }
        KlineChart.getInstance().getTemplateSetting(getFirstPrefix()).setZoomLevel(this.zoomLevel);
    }

    /**
     * 长按移动十字线变更数据
     */
    public void setPendingIndex(int x, int touchOffset) {
        // Converts the touch x to an item index; validatePendingIndex then clears it if it lies
        // outside the visible window.
        pendingIndex = indexOfX(x);
        this.touchOffset = touchOffset;
        validatePendingIndex();
    }

    public int getTouchOffset() {
        return touchOffset;
    }

    public void clearPendingIndex() {
        pendingIndex = -1;
    }

    /**
     * minIndex and dataCount always follow the source; how startIndex moves depends on the
     * source's update state.
     */
    public void onDataSourceChanged() {
        DataSource source = KlineChart.getInstance().dataSources.get(getFirstPrefix());
        int priorDataCount = dataCount;
        minIndex = source.firstIndex();
        dataCount = source.length();

        // With no window yet or update state 1, the window is reset and pinned to the newest items
        // once a visible count is known.
        if (startIndex < 0 || source.getUpdateState() == 1) {
            refreshNeeded = true;
            startIndex = -1;
            pendingIndex = -1;

            if (source.size() > 0 && visibleCount > 0) {
                startIndex = Math.max(dataCount - visibleCount, minIndex);
            }

            return;
        }

        // In update state 3, a window that ended at the old last item follows the new end, and a
        // start pushed below minIndex is raised to it; other states leave the start alone.
        if (source.getUpdateState() == 3) {
            if (getVisibleEnd() == priorDataCount) {
                startIndex = dataCount - visibleCount;
                refreshNeeded = true;
            }

            if (startIndex < minIndex) {
                startIndex = minIndex;
                refreshNeeded = true;
            }

            if (refreshNeeded) {
                validatePendingIndex();
            }
        }
    }
}

/*
 * Turns a finger dragged across a square grid of dots into an ordered list of distinct cells and
 * reports it to listeners. A touch down clears the old pattern. Each touch point, including the
 * historical points batched into a move, then goes through hit to find the dot beneath it and
 * through addCell to append that dot once. Listeners hear onPatternProgress for each new cell,
 * onPatternComplete on release when at least one dot was hit, onCancelled on a cancel, and
 * onCleared from clearPattern. onDraw reads the pattern and viewMode to join the chosen dots with
 * lines and colour them.
 */
package com.caltezo.okex.wiget.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.caltezo.okex.wiget.patternlockview.listener.PatternLockListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of dotCount x dotCount dots; a finger drawn across them makes a pattern (the dots in the
 * order touched). Listeners hear the pattern start, grow, complete and clear. View modes: 0
 * correct, 1 auto draw, 2 wrong (drawn in the wrong colour).
 */
public class PatternLockView extends View {

    /**
     * Only WRONG changes drawing; every other mode uses the same colour.
     */
    public static final int CORRECT = 0;
    public static final int AUTO_DRAW = 1;
    public static final int WRONG = 2;

    /** One dot of the grid. */
    public static class Cell {
        private final int row;
        private final int column;

        /**
         * Cells are created only through of, which builds a new instance each time. Equality
         * compares row and column, so pattern.contains matches any cell at the same place.
         */
        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return new Cell(row, column);
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
        }

        @Override
        public int hashCode() {
            // Equal cells get equal hashes, as hash-based collections require.
            return row * 31 + column;
        }
    }

    /**
     * Fixed at 3, so the grid is 3 x 3 and a pattern holds at most 9 cells.
     */
    private final int dotCount = 3;
    /**
     * The cells of the current pattern in the order touched, with no duplicates because addCell
     * refuses them.
     */
    private final List<Cell> pattern = new ArrayList<>();
    /**
     * Every notification loops over a copy, so a listener can add or remove listeners while it is
     * being called.
     */
    private final List<PatternLockListener> listeners = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int viewMode = CORRECT;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(6f);
    }

    public int getDotCount() {
        return dotCount;
    }

    /**
     * Returns a copy, so callers cannot change the view's pattern through it.
     */
    public List<Cell> getPattern() {
        return new ArrayList<>(pattern);
    }

    public void setViewMode(int mode) {
        viewMode = mode;
        invalidate();
    }

    public int getPatternViewMode() {
        return viewMode;
    }

    public void clearPattern() {
        pattern.clear();
        // Also resets the mode, so a wrong pattern's colour does not carry over.
        viewMode = CORRECT;
        invalidate();
        for (PatternLockListener l : new ArrayList<>(listeners)) l.onCleared();
    }

    public void addPatternLockListener(PatternLockListener listener) {
        listeners.add(listener);
    }

    public void removePatternLockListener(PatternLockListener listener) {
        listeners.remove(listener);
    }

    private float cellWidth() {
        // Each cell is an equal share of the padded area: width 300 with no padding gives 100 px
        // per cell.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) dotCount;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) dotCount;
    }

    /** The dot under (x, y): within a third of a cell from the dot's centre, or null. */
    private Cell hit(float x, float y) {
        float w = cellWidth(), h = cellHeight();
        // Before layout the size is zero, so nothing is hit.
        if (w <= 0 || h <= 0) return null;
        // The int cast truncates toward zero, so a point half a cell left of the padding still
        // gives column 0. The circle check below rejects it because it is a full cell from the
        // dot's centre.
        int column = (int) ((x - getPaddingLeft()) / w);
        int row = (int) ((y - getPaddingTop()) / h);
        if (row < 0 || row >= dotCount || column < 0 || column >= dotCount) return null;
        float cx = getPaddingLeft() + (column + 0.5f) * w, cy = getPaddingTop() + (row + 0.5f) * h;
        // With 100 px cells the radius is about 33. A touch at (70, 50) is 20 px from the first
        // dot's centre (50, 50) and hits it; a touch at (90, 50) is 40 px away and misses.
        float radius = Math.min(w, h) / 3f;
        return (x - cx) * (x - cx) + (y - cy) * (y - cy) <= radius * radius ? Cell.of(row, column) : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts a fresh pattern and drops any WRONG colouring before the
                // first dot is checked.
                pattern.clear();
                viewMode = CORRECT;
                invalidate();
                addCell(hit(event.getX(), event.getY()));
                return true;
            case MotionEvent.ACTION_MOVE:
                // Batched historical points are checked first, in order, so a fast swipe does not
                // skip a dot it passed over.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCell(hit(event.getHistoricalX(i), event.getHistoricalY(i)));
                }
                addCell(hit(event.getX(), event.getY()));
                return true;
            case MotionEvent.ACTION_UP:
                // Nothing is reported if the finger never hit a dot.
                if (!pattern.isEmpty()) {
                    for (PatternLockListener l : new ArrayList<>(listeners)) l.onPatternComplete(getPattern());
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Drops the pattern but, unlike clearPattern, keeps viewMode and calls onCancelled
                // instead of onCleared.
                pattern.clear();
                invalidate();
                for (PatternLockListener l : new ArrayList<>(listeners)) l.onCancelled();
                return true;
            default:
                return false;
        }
    }

    private void addCell(Cell cell) {
        // Misses (null) and dots already in the pattern are ignored, so each dot appears at most
        // once.
        if (cell == null || pattern.contains(cell)) return;
        pattern.add(cell);
        invalidate();
        for (PatternLockListener l : new ArrayList<>(listeners)) l.onPatternProgress(getPattern());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = cellWidth(), h = cellHeight();
        int color = viewMode == WRONG ? 0xffe04c4c : 0xff3075ef;
        linePaint.setColor(color);
        // Consecutive cells are joined centre to centre, so n cells draw n - 1 lines. The lines
        // are drawn before the dots so the dots sit on top.
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(getPaddingLeft() + (a.column + 0.5f) * w, getPaddingTop() + (a.row + 0.5f) * h,
                    getPaddingLeft() + (b.column + 0.5f) * w, getPaddingTop() + (b.row + 0.5f) * h, linePaint);
        }
        for (int r = 0; r < dotCount; r++) {
            for (int c = 0; c < dotCount; c++) {
                // Dots in the pattern take the mode colour and the others a fixed colour. Each
                // dot's radius is an eighth of the smaller cell side.
                dotPaint.setColor(pattern.contains(Cell.of(r, c)) ? color : 0xffd9dce2);
                canvas.drawCircle(getPaddingLeft() + (c + 0.5f) * w, getPaddingTop() + (r + 0.5f) * h, Math.min(w, h) / 8f, dotPaint);
            }
        }
    }
}

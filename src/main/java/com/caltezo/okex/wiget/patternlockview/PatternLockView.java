package com.caltezo.okex.wiget.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.caltezo.okex.wiget.patternlockview.listener.PatternLockListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The gesture-password grid: a square of dots (3 by 3) joined by dragging a finger across them.
 * Listeners hear of each added dot, of the finished pattern on release, and of clearing. The view
 * mode colours the drawn pattern: 0 correct, 1 auto-draw, 2 wrong.
 */
public class PatternLockView extends View {

    /** One dot of the grid, by row and column. */
    public static final class Cell {
        private final int row;
        private final int column;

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
            return row * 31 + column;
        }
    }

    private static final int DOT_COUNT = 3;

    private final List<PatternLockListener> listeners = new ArrayList<>();
    private final ArrayList<Cell> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int viewMode = 0;
    private boolean drawing;
    private float touchX;
    private float touchY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public int getDotCount() {
        return DOT_COUNT;
    }

    public List<Cell> getPattern() {
        return new ArrayList<>(pattern);
    }

    public int getPatternViewMode() {
        return viewMode;
    }

    public void setViewMode(int mode) {
        viewMode = mode;
        invalidate();
    }

    public void addPatternLockListener(PatternLockListener listener) {
        listeners.add(listener);
    }

    public void removePatternLockListener(PatternLockListener listener) {
        listeners.remove(listener);
    }

    public void clearPattern() {
        pattern.clear();
        viewMode = 0;
        drawing = false;
        invalidate();
        for (PatternLockListener l : new ArrayList<>(listeners)) {
            l.onCleared();
        }
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / (float) DOT_COUNT;
    }

    private float centerX(int column) {
        return (getWidth() - cellSize() * DOT_COUNT) / 2 + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return (getHeight() - cellSize() * DOT_COUNT) / 2 + cellSize() * (row + 0.5f);
    }

    /** The dot under (x, y) within a third of a cell from its centre, or null. */
    private Cell hit(float x, float y) {
        float radius = cellSize() / 3;
        for (int r = 0; r < DOT_COUNT; r++) {
            for (int c = 0; c < DOT_COUNT; c++) {
                if (Math.hypot(x - centerX(c), y - centerY(r)) <= radius) {
                    return Cell.of(r, c);
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                viewMode = 0;
                drawing = true;
                addHit();
                break;
            case MotionEvent.ACTION_MOVE:
                addHit();
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                addHit();
                if (!pattern.isEmpty()) {
                    for (PatternLockListener l : new ArrayList<>(listeners)) {
                        l.onPatternComplete(getPattern());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                pattern.clear();
                for (PatternLockListener l : new ArrayList<>(listeners)) {
                    l.onCancelled();
                }
                break;
        }
        invalidate();
        return true;
    }

    private void addHit() {
        Cell cell = hit(touchX, touchY);
        if (cell != null && !pattern.contains(cell)) {
            pattern.add(cell);
            for (PatternLockListener l : new ArrayList<>(listeners)) {
                l.onPatternProgress(getPattern());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = viewMode == 2 ? Color.RED : Color.rgb(0x3d, 0x7e, 0xff);
        dotPaint.setColor(Color.GRAY);
        for (int r = 0; r < DOT_COUNT; r++) {
            for (int c = 0; c < DOT_COUNT; c++) {
                canvas.drawCircle(centerX(c), centerY(r), cellSize() / 10, dotPaint);
            }
        }
        dotPaint.setColor(color);
        linePaint.setColor(color);
        Cell prev = null;
        for (Cell cell : pattern) {
            canvas.drawCircle(centerX(cell.column), centerY(cell.row), cellSize() / 8, dotPaint);
            if (prev != null) {
                canvas.drawLine(centerX(prev.column), centerY(prev.row), centerX(cell.column), centerY(cell.row), linePaint);
            }
            prev = cell;
        }
        if (drawing && prev != null) {
            canvas.drawLine(centerX(prev.column), centerY(prev.row), touchX, touchY, linePaint);
        }
    }
}

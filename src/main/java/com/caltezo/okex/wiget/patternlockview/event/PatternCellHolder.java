/*
 * Base for event objects that carry a list of pattern-lock cells; subclasses pass the list to the
 * constructor, and readers get it through getCells.
 */
package com.caltezo.okex.wiget.patternlockview.event;

import android.support.annotation.Nullable;

import com.caltezo.okex.wiget.patternlockview.PatternLockView;

import java.util.ArrayList;
import java.util.List;

public abstract class PatternCellHolder {

    protected
    List<PatternLockView.Cell> cells;

    protected PatternCellHolder(List<PatternLockView.Cell> cells) { this.cells = cells; }

    //得到单元格数组的一份拷贝
    @Nullable
    public List<PatternLockView.Cell> getCells() {
        // A null list comes back as an empty list; otherwise a new list is built, so a caller
        // editing the result does not change the held cells.
        return cells == null ? new ArrayList<>() : new ArrayList<>(cells);
    }
}

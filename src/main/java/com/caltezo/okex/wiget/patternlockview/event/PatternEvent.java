/*
 * Pairs a status code with the cells at that moment; PatternLockEventObservable emits codes 0 to 3
 * for cleared, progress, complete and cancelled.
 */
package com.caltezo.okex.wiget.patternlockview.event;

import com.caltezo.okex.wiget.patternlockview.PatternLockView;

import java.util.List;

public final class PatternEvent extends PatternCellHolder {

    private final int status;

    public PatternEvent(int status, List<PatternLockView.Cell> cells) {
        super(cells);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

}

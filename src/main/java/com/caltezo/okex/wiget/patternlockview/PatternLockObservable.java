/*
 * Wraps a non-null PatternLockView in an RxJava Observable of PatternEvent, the stream
 * GestureVerifyView subscribes to; a null view is rejected before anything is built.
 */
package com.caltezo.okex.wiget.patternlockview;

import com.caltezo.okex.wiget.patternlockview.event.PatternEvent;
import com.caltezo.okex.wiget.patternlockview.observables.PatternLockEventObservable;
import com.caltezo.okex.wiget.patternlockview.utils.Preconditions;

import io.reactivex.Observable;

public class PatternLockObservable {

    public static Observable<PatternEvent> observe(PatternLockView view) {
        Preconditions.checkNotNull(view, "view == null");
        return new PatternLockEventObservable(view, false);
    }
}

/*
 * Base for RxJava observables bound to one PatternLockView: the constructor stores the view and an
 * emit-on-subscribe flag, and subclasses implement attachListener to connect the view to each
 * subscriber.
 */
package com.caltezo.okex.wiget.patternlockview.observables;

import com.caltezo.okex.wiget.patternlockview.PatternLockView;

import io.reactivex.Observable;
import io.reactivex.Observer;

public abstract class BasePatternLockObservable<BasePatternLockEvent> extends Observable<BasePatternLockEvent> {

    protected PatternLockView patternLockView;
    /**
     * When true, the subclass sends a first event with the current pattern right after
     * subscription.
     */
    protected boolean emitOnSubscribe;

    protected BasePatternLockObservable(PatternLockView patternLockView, boolean emitOnSubscribe) {
        this.patternLockView = patternLockView;
        this.emitOnSubscribe = emitOnSubscribe;
    }

    protected abstract void attachListener(Observer<? super BasePatternLockEvent> observer);

}

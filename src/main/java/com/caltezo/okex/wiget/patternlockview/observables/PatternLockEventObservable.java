/*
 * Turns the callbacks of a PatternLockView into an RxJava stream of PatternEvent values. Each
 * subscription creates a ListenerDisposable, hands it to the observer and registers it on the
 * view. The listener forwards each callback as an event with status 0 for cleared, 1 for progress,
 * 2 for complete or 3 for cancelled. Disposing it unregisters it from the view through
 * MainThreadDisposable's onDispose.
 */
package com.caltezo.okex.wiget.patternlockview.observables;

import com.caltezo.okex.wiget.patternlockview.PatternLockView;
import com.caltezo.okex.wiget.patternlockview.event.PatternEvent;
import com.caltezo.okex.wiget.patternlockview.listener.PatternLockListener;

import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

import java.util.List;

public class PatternLockEventObservable extends BasePatternLockObservable<PatternEvent> {

    public PatternLockEventObservable(PatternLockView patternLockView, boolean emitOnSubscribe) {
        super(patternLockView, emitOnSubscribe);
    }

    @Override
    protected void subscribeActual(Observer<? super PatternEvent> observer) {
        // The listener is attached before the optional first event, so the observer has already
        // received onSubscribe before any onNext.
        attachListener(observer);

        if (emitOnSubscribe) {
            // Status 0 is also used for cleared events, so a subscriber cannot tell this snapshot
            // from a clear by its status alone.
            observer.onNext(new PatternEvent(0,
                    patternLockView.getPattern()));
        }
    }

    @Override
    protected void attachListener(Observer<? super PatternEvent> observer) {
        ListenerDisposable listener = new ListenerDisposable(patternLockView, observer);
        // onSubscribe comes before registration, so the observer holds the disposable before any
        // callback from the view can reach it.
        observer.onSubscribe(listener);
        patternLockView.addPatternLockListener(listener);
    }

    private static final class ListenerDisposable extends MainThreadDisposable implements PatternLockListener {

        private final PatternLockView patternLockView;
        private final Observer<? super PatternEvent> observer;

        ListenerDisposable(PatternLockView patternLockView, Observer<? super PatternEvent> observer) {
            this.patternLockView = patternLockView;
            this.observer = observer;
        }

        @Override
        public void onCleared() {
            // The isDisposed checks drop callbacks that arrive after disposal but before the
            // listener has been removed from the view.
            if (!isDisposed()) {
                // Cleared and cancelled events carry a null list, which getCells turns into an
                // empty list.
                observer.onNext(new PatternEvent(0, null));
            }
        }

        @Override
        public void onPatternProgress(List<PatternLockView.Cell> pattern) {
            if (!isDisposed()) {
                observer.onNext(new PatternEvent(1, pattern));
            }
        }

        @Override
        public void onPatternComplete(List<PatternLockView.Cell> pattern) {
            if (!isDisposed()) {
                observer.onNext(new PatternEvent(2, pattern));
            }
        }

        @Override
        public void onCancelled() {
            if (!isDisposed()) {
                observer.onNext(new PatternEvent(3, null));
            }
        }
        @Override
        protected void onDispose() {
            patternLockView.removePatternLockListener(this);
        }
    }
}

package com.caltezo.rxutils;

import java.util.Arrays;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * The app's event bus on RxJava 2: a String is a named event, any other object a typed event.
 * Events reach the subscribers on the posting thread.
 */
public final class RxBus {

    /** A typed event; check(tag) tells whether it concerns the given tag. */
    public interface Event {
        boolean check(String tag);
    }

    public interface CheckableEvent extends Event {
    }

    public interface Filter extends Event {
    }

    /**
     * A bus subscriber that hands each event to onEvent. Its subscription is kept by SubHelper under
     * the given host (and flag), so SubHelper.unsubscribe(host) ends it.
     */
    public abstract static class EventCallback<T> extends BaseSubscriber<T> {
        public EventCallback() {
            super(null);
        }

        public EventCallback(Object host) {
            super(host);
        }

        @Deprecated
        public EventCallback(Object host, int id) {
            super(host, id);
        }

        public EventCallback(Object host, String flag) {
            super(host, flag);
        }

        @Override
        public void onNext(T t) {
            onEvent(t);
        }

        public abstract void onEvent(T t);
    }

    private static final FlowableProcessor<Object> BUS = PublishProcessor.create().toSerialized();

    private RxBus() {
    }

    public static void post(Object event) {
        BUS.onNext(event);
    }

    public static void postEvent(Object event) {
        post(event);
    }

    public static void send(Object event) {
        post(event);
    }

    /** Named events whose name is one of the given ones, delivered on the main thread (subscribers touch views). */
    public static Flowable<String> observe(String... events) {
        final List<String> names = Arrays.asList(events);
        return BUS.ofType(String.class).filter(names::contains).observeOn(AndroidSchedulers.mainThread());
    }

    /** The same, for an array handed over whole (as Kotlin's arrayOf(...)). */
    public static Flowable<String> observe(Object[] events) {
        String[] names = new String[events.length];
        for (int i = 0; i < events.length; i++) names[i] = String.valueOf(events[i]);
        return observe(names);
    }

    /** Typed events of the given class, on the main thread. */
    public static <T> Flowable<T> observe(Class<T> type) {
        return BUS.ofType(type).observeOn(AndroidSchedulers.mainThread());
    }

    public static Flowable<String> toFlowable(String... events) {
        return observe(events);
    }

    public static Flowable<String> toFlowable(Object[] events) {
        return observe(events);
    }

    public static <T> Flowable<T> toFlowable(Class<T> type) {
        return observe(type);
    }

    public static Flowable<String> toObservable(String... events) {
        return observe(events);
    }

    public static Flowable<String> toObservable(Object[] events) {
        return observe(events);
    }

    public static <T> Flowable<T> toObservable(Class<T> type) {
        return observe(type);
    }

    public static <T> Flowable<T> ofType(Class<T> type) {
        return observe(type);
    }

    public static Flowable<String> register(String... events) {
        return observe(events);
    }

    public static Flowable<String> ofEvents(String... events) {
        return observe(events);
    }

    public static Flowable<String> of(Object[] events) {
        return observe(events);
    }

    public static Flowable<String> listen(String... events) {
        return observe(events);
    }

    public static Flowable<String> waitForMultiEvent(Object[] events) {
        return observe(events);
    }
}

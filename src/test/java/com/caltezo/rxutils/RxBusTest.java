/*
 * Checks RxBus delivery under Robolectric, where subscribers are reached only once the main looper
 * is idled, so every test idles it before asserting. One test mixes string subscriptions filtered
 * by name with a Tick stream filtered by type. The other shows SubHelper ending a host's
 * subscriptions, either by the flag given to the callback or all at once. record builds the
 * callbacks, owned by the host object that SubHelper keys on.
 */
package com.caltezo.rxutils;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Subscribers get their events on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class RxBusTest {
    private static void post(String event) {
        RxBus.post(event);
        // Idling runs the queued main-thread deliveries, so callbacks have run by the time post
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }


    static class Tick implements RxBus.Event {
        final int n;

        Tick(int n) {
            this.n = n;
        }

        public boolean check(String tag) {
            return true;
        }
    }

    private static RxBus.EventCallback<String> record(Object host, String flag, List<String> into) {
        return new RxBus.EventCallback<String>(host, flag) {
            public void onEvent(String s) {
                into.add(s);
            }
        };
    }

    @Test
    public void namedAndTypedEventsReachTheirSubscribers() {
        List<String> names = new ArrayList<>();
        List<Integer> ticks = new ArrayList<>();
        Object host = new Object();
        RxBus.observe("ev_a", "ev_b").subscribe(record(host, null, names));
        RxBus.toFlowable(Tick.class).subscribe(t -> ticks.add(t.n));

        RxBus.post("ev_a");
        // ev_c is not among the observed names, so names ends up with only ev_a and the ev_b sent
        // below.
        RxBus.post("ev_c");
        RxBus.postEvent(new Tick(7));
        RxBus.send("ev_b");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("ev_a", "ev_b"), names);
        assertEquals(List.of(7), ticks);
        // Ends this host's subscriptions so that later posts from the other test cannot reach
        // them.
        SubHelper.unsubscribe(host);
    }

    @Test
    public void subHelperEndsAnOwnersSubscriptionsByFlagOrAll() {
        List<String> flagged = new ArrayList<>();
        List<String> plain = new ArrayList<>();
        Object host = new Object();
        RxBus.observe("ev_x").subscribe(record(host, "depth", flagged));
        // The same name passed as an Object array, the other form observe accepts.
        RxBus.observe(new Object[]{"ev_x"}).subscribe(record(host, null, plain));

        // Trace: the first post reaches both callbacks (1, 1); after cancelling "depth" only plain
        // gets the second (1, 2); after unsubscribe neither gets the third, leaving 1 and 2.
        post("ev_x");
        SubHelper.cancel(host, "depth");
        post("ev_x");
        SubHelper.unsubscribe(host);
        post("ev_x");

        assertEquals(1, flagged.size());
        assertEquals(2, plain.size());
    }
}

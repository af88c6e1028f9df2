/*
 * Checks that AppDelegateManager forwards each application lifecycle dispatch to every registered
 * ActivityCallbacks in call order. Recorder appends one label per callback, with the trim level
 * built into its label, and the test compares both recorders' lists against the same expected
 * sequence.
 */
package com.caltezo.core.app2;

import android.content.Context;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppDelegateManagerTest {

    /**
     * Records each callback as a string, so order and arguments can be compared as one list;
     * onTrimMemory(5) records "trim5".
     */
    static class Recorder implements ActivityCallbacks {
        final List<String> calls = new ArrayList<>();

        public void onCreate() {
            calls.add("create");
        }

        public void onTerminate() {
            calls.add("terminate");
        }

        public void onLowMemory() {
            calls.add("lowMemory");
        }

        public void onTrimMemory(int level) {
            calls.add("trim" + level);
        }

        public void attachBaseContext(Context base) {
            calls.add("attach");
        }

        public void onConfigurationChanged(Configuration newConfig) {
            calls.add("config");
        }

        public void onBackground() {
            calls.add("background");
        }

        public void onForeground() {
            calls.add("foreground");
        }
    }

    @Test
    public void eachDispatchReachesEveryRegisteredDelegate() {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        AppDelegateManager.INSTANCE.register(first, second);

        // The Robolectric application is passed as the base context; Recorder notes only that the
        // call happened.
        AppDelegateManager.INSTANCE.dispatchAttachBaseContext(RuntimeEnvironment.getApplication());
        AppDelegateManager.INSTANCE.dispatchCreate();
        AppDelegateManager.INSTANCE.dispatchConfigurationChanged(new Configuration());
        AppDelegateManager.INSTANCE.dispatchTrimMemory(5);
        AppDelegateManager.INSTANCE.dispatchLowMemory();
        AppDelegateManager.INSTANCE.dispatchTerminate();

        // onBackground and onForeground are never dispatched here, so their labels must not appear
        // in either list.
        List<String> expected = List.of("attach", "create", "config", "trim5", "lowMemory", "terminate");
        assertEquals(expected, first.calls);
        assertEquals(expected, second.calls);
    }
}

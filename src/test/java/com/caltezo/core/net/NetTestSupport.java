/*
 * Prepares Robolectric network tests. setUp registers the application with CoreApplication,
 * reports a connected Wi-Fi network through the ConnectivityManager shadow, and uses reflection to
 * replace ServiceManager's private config field with an HttpConfig that hands out default
 * OkHttpClients. await polls a condition while idling the main looper, so results posted to the
 * main thread get delivered while the test waits. Tests call setUp in their @Before methods,
 * before they create services or clients.
 */
package com.caltezo.core.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.caltezo.core.app.CoreApplication;
import com.caltezo.requests.HttpConfig;
import com.caltezo.requests.ServiceManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/** Connects the device to Wi-Fi, points ServiceManager at plain OkHttp clients (the app's RequestsConfig is not here) and waits for results. */
public final class NetTestSupport {
    public static void setUp() throws Exception {
        CoreApplication.Companion.setMApp(RuntimeEnvironment.getApplication());
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Sets the private type-name field so that getTypeName reports "WIFI" alongside the Wi-Fi
        // type.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // The field is private, so setAccessible opens it before the replacement config is written
        // into the singleton.
        Field config = ServiceManager.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(ServiceManager.getInstance(), new HttpConfig() {
            // Empty, so initializing this config has no side effects.
            public void init() {
            }

            public OkHttpClient createClient() {
                // A new default client on each call; the two factories share nothing.
                return new OkHttpClient();
            }

            public OkHttpClient createSecondaryClient() {
                return new OkHttpClient();
            }
        });
    }

    /** Runs the main looper until done holds, for at most 5 s. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        // Up to 1500 rounds of idling the main looper and sleeping 10 ms; the condition is checked
        // before each round, so one that already holds returns at once.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A false result means the rounds ran out; callers wrap the result in assertTrue.
        return done.getAsBoolean();
    }
}

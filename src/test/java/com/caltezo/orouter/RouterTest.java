/*
 * Exercises Route navigation from a Robolectric activity, using routes of its own that are
 * injected through ORouter's route-builder hook. Each test creates a Route with ORouter.create,
 * navigates and inspects the next started intent. Extras put on the route and query-string pairs
 * both arrive as intent extras, and a guarded path is turned aside by an interceptor to a login
 * activity. The builder is installed before each test and cleared after it, since
 * ORouter.getInstance() is shared.
 */
package com.caltezo.orouter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.caltezo.orouter.model.InterceptorMeta;
import com.caltezo.orouter.model.RouteMeta;

import java.lang.reflect.Field;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    /**
     * Empty activities that serve as destinations; the class name in a started intent shows which
     * route opened.
     */
    public static class TargetActivity extends Activity { }
    public static class LoginActivity extends Activity { }

    /** Diverts every route it guards to test_login. */
    public static class LoginInterceptor implements IInterceptor {
        /**
         * Opens test_login from the same context and answers true; interceptorDivertsToLogin
         * expects the login screen to be the only activity started for a guarded path.
         */
        @Override public boolean process(Context context, Route route) {
            ORouter.create(context).nav("test_login");
            return true;
        }
    }

    private Activity activity;

    /** Registers test routes through the router's builder hook, beside the generated tables. */
    @Before
    public void registerRoutes() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The Route subclass first lets the router's own lookup try the path. Any path that lookup
        // does not know is registered on the spot as a test activity route.
        ORouter.getInstance().setRouteBuilder(context -> new Route(context) {
            @Override protected boolean processPath(String path) {
                if (super.processPath(path)) return true;
                // The path still carries its query string, so only the part before '?' names the
                // route; for example, test_target?coin=btc gives test_target.
                String name = path.split("\\?")[0];
                // test_login maps to LoginActivity and every other unknown name maps to
                // TargetActivity.
                processMeta(meta(name, name.equals("test_login") ? LoginActivity.class : TargetActivity.class));
                if (name.equals("test_guarded")) guard(this);
                // Answering true for any name means no path in these tests fails to resolve.
                return true;
            }
        });
    }

    @After
    public void unregister() {
        // Clears the hook so the anonymous Route subclass does not remain installed on the shared
        // router for later tests.
        ORouter.getInstance().setRouteBuilder(null);
    }

    /** Route keeps its interceptors private; the generated tables would name them in the meta. */
    private static void guard(Route route) {
        try {
            // The interceptor set is a private TreeSet field of Route, reached by reflection; any
            // reflection failure becomes a test failure.
            Field f = Route.class.getDeclaredField("mInterceptorSet");
            f.setAccessible(true);
            ((TreeSet<InterceptorMeta>) f.get(route)).add(new InterceptorMeta("test_login", LoginInterceptor.class, 0));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static RouteMeta meta(String path, Class<?> dest) {
        // An activity-type meta with no interceptor names and an empty container.
        return new RouteMeta(path, new String[]{}, 0, "", RouteMeta.TYPE_AC, dest);
    }

    @Test
    public void opensRegisteredActivityWithExtrasAndQuery() {
        // The put value arrives as an int extra, while query values arrive as strings, so side=1
        // is read back as "1".
        ORouter.create(activity).put("id", 7).nav("test_target?coin=btc&side=1");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TargetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra("id", 0));
        assertEquals("btc", started.getStringExtra("coin"));
        assertEquals("1", started.getStringExtra("side"));
    }

    @Test
    public void queryValuesKeepTheirEqualsSignsAndAnEmptyValueLosesNoLaterPair() {
        // The value YWJjZA== must be split only at its first '=', and the empty note value must
        // not drop the side pair after it.
        ORouter.create(activity).nav("test_target?data=YWJjZA==&note=&side=1");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("YWJjZA==", started.getStringExtra("data"));
        assertEquals("1", started.getStringExtra("side"));
    }

    @Test
    public void interceptorDivertsToLogin() {
        ORouter.create(activity).nav("test_guarded");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The second poll must be empty, showing that the guarded target itself was never started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}

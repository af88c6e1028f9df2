/*
 * Checks every route that the app, otc and kyc route tables declare, reading each RouterProvider
 * source from disk and pulling each RouteMeta path out of it with a regex. For each path it checks
 * that the router maps the path and its destination class back to the same meta, and that each
 * named interceptor resolves to an IInterceptor class. It also checks that navigation starts the
 * right activity or container. It then reads the screen's ParamBinder source, gives each bound key
 * a typed test value through both a Route and a Bundle, runs ORouter.onCreate on the screen and
 * reads the fields back by reflection. A second test follows a login-guarded route through the
 * login screen and on to its target.
 */
package com.caltezo.orouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.caltezo.okex.AppModules;
import com.caltezo.orouter.model.RouteMeta;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Walks the route tables (app, otc, kyc): every path opens its screen, with the parameters its binder reads bound. */
@RunWith(RobolectricTestRunner.class)
public class RouteTablesTest {
    /**
     * A relative path, so File resolves it against the working directory; read and binderSource
     * both depend on the tests running from the module directory.
     */
    private static final String SRC = "src/main/java/com/caltezo/orouter/";
    /**
     * Group 1 is the field, group 2 the Bundle getter's type and group 3 the key. For example,
     * mObj.coin = mBundle.getString("coin" gives coin, String, coin, and mObj.info =
     * parse(Info.class, "info" gives info, null, info. A null type marks an object-parsed
     * parameter, which put and assertBound treat as a JSON string.
     */
    private static final Pattern BOUND = Pattern.compile(
            "mObj\\.(\\w+)\\s*=\\s*(?:mBundle\\.get(\\w+)|parse)\\((?:[\\w.]+\\.class,\\s*)?\"(\\w+)\"");

    /**
     * Resolved once when the class loads. It is the login screen's class name, compared with
     * started intents to tell a login detour from the route's own screen.
     */
    private static final String LOGIN = ORouter.getInstance().getRouteMeta("login").getDestClass().getName();

    private Activity from;

    @Before
    public void start() {
        // until the manifest names the app's application class, its module set-up as the tests do it
        if (RuntimeEnvironment.getApplication().getClass() == Application.class) AppModules.INSTANCE.start();
        // A set-up plain activity is the caller for every navigation; shadowOf(from) records each
        // activity it starts so the test can pop them in order.
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void everyRouteOpensItsScreenWithItsParametersBound() throws Exception {
        // The TreeSet drops paths declared in more than one table and walks them in sorted order,
        // so failures always come out in the same order.
        TreeSet<String> paths = new TreeSet<>();
        for (String table : new String[]{"app", "otc", "kyc"}) {
            // Takes the first quoted word after "RouteMeta(", the path argument; for example,
            // RouteMeta("login", ...) yields login.
            Matcher m = Pattern.compile("RouteMeta\\(\"(\\w+)\"").matcher(read(SRC + table + "/RouterProvider.java"));
            while (m.find()) paths.add(m.group(1));
        }
        // A set that is empty or nearly empty would let the loop below pass without checking
        // anything, so a minimum size is required.
        assertTrue(paths.size() > 80);
        for (String path : paths) {
            RouteMeta meta = ORouter.getInstance().getRouteMeta(path);
            assertEquals(path, meta.getPath());
            // the class lookup names the same route (one path per screen)
            assertEquals(path, ORouter.getInstance().getRouteMetaClass(meta.getDestClass()).getPath());
            // The interceptor's name is the assertion message, so a failure names the interceptor
            // whose class does not implement IInterceptor.
            for (String name : meta.getInterceptors()) {
                assertTrue(name, IInterceptor.class.isAssignableFrom(ORouter.getInstance().getInterceptor(name).getDestClass()));
            }
            // Each path gets a fresh Route, so extras put for one path never reach the next one's
            // intent.
            Route route = ORouter.create(from);
            Bundle args = new Bundle();
            String binder = binderSource(meta.getDestClass());
            Matcher m = BOUND.matcher(binder);
            while (m.find()) put(route, args, m.group(2), m.group(3));
            Object screen;
            if (meta.getType() == RouteMeta.TYPE_AC) {
                // a result route runs no interceptors, so the screen itself opens
                route.navForResult(path, 1);
                // getNextStartedActivity removes the intent it returns, so the next path's check
                // sees only its own start.
                Intent intent = shadowOf(from).getNextStartedActivity();
                assertEquals(path, meta.getDestClass().getName(), intent.getComponent().getClassName());
                // getActivityInfo throws when the destination is not declared in the manifest,
                // which fails the test for that path.
                from.getPackageManager().getActivityInfo(new ComponentName(from, meta.getDestClass()), 0);
                if (binder.isEmpty()) continue; // no parameters to bind
                // get() only creates the activity with the intent attached, without running its
                // lifecycle; ORouter.onCreate then binds the extras into its fields.
                Activity activity = (Activity) Robolectric.buildActivity((Class<Activity>) meta.getDestClass(), intent).get();
                ORouter.onCreate(activity);
                screen = activity;
            } else {
                // A fragment route with an empty container is only bound below; with a container,
                // navigation must also start the hosting activity.
                if (!meta.getContainer().isEmpty()) {
                    // the container screen opens carrying this route (or login first, carrying both)
                    route.nav(path);
                    Intent container = shadowOf(from).getNextStartedActivity();
                    // If the route is login-guarded, the started intent names the login screen, so
                    // the expected host becomes the login meta instead of the container meta.
                    RouteMeta host = ORouter.getInstance().getRouteMeta(container.getComponent().getClassName().equals(LOGIN) ? "login" : meta.getContainer());
                    assertEquals(path, host.getDestClass().getName(), container.getComponent().getClassName());
                    assertTrue(path, container.hasExtra(Route.ROUTE_TASK_AUTO) || container.hasExtra(Route.ROUTE_TASK_MANUAL));
                }
                // newInstance needs a public no-argument constructor on every fragment
                // destination.
                Fragment fragment = (Fragment) meta.getDestClass().newInstance();
                fragment.setArguments(args);
                ORouter.onCreate(fragment);
                screen = fragment;
            }
            // A second pass over the same binder source compares each bound field with the value
            // put for its key.
            m = BOUND.matcher(binder);
            while (m.find()) assertBound(path, screen, m.group(1), m.group(2));
        }
    }

    @Test
    public void loginGuardedRouteGoesOnAfterLogin() {
        // The first start is expected to be the login screen, not the account_assets screen.
        ORouter.create(from).nav("account_assets");
        Intent login = shadowOf(from).getNextStartedActivity();
        assertEquals(LOGIN, login.getComponent().getClassName());
        // The login screen is built from the detour intent so it holds the pending-route extras.
        // doNext must report true and start the guarded target from the login screen.
        Activity loginScreen = Robolectric.buildActivity(Activity.class, login).get();
        assertTrue(ORouter.doNext(loginScreen));
        assertEquals(ORouter.getInstance().getRouteMeta("account_assets").getDestClass().getName(),
                shadowOf(loginScreen).getNextStartedActivity().getComponent().getClassName());
    }

    private static String read(String file) throws Exception {
        // Decodes explicitly as UTF-8, so the regexes see the same text whatever the platform's
        // default charset.
        return new String(Files.readAllBytes(new File(file).toPath()), "UTF-8");
    }

    /**
     * Answers an empty string for a screen that has no binder source, which the activity branch
     * uses to skip launching it. When a binder source exists, the router must also hold a route
     * param for the screen.
     */
    private static String binderSource(Class<?> screen) throws Exception {
        File file = new File(SRC + "param/" + screen.getSimpleName() + "ParamBinder.java");
        if (!file.exists()) return "";
        assertNotNull(screen.getName(), ORouter.getInstance().getRouteParam(screen));
        return read(file.getPath());
    }

    /**
     * The values 7, 7L, true and "v7" are what assertBound expects back. A null type receives
     * "{}", an empty JSON object, and types not listed here (such as Parcelable) get nothing put.
     */
    private static void put(Route route, Bundle args, String type, String key) {
        if ("Int".equals(type)) { route.put(key, 7); args.putInt(key, 7); }
        else if ("Long".equals(type)) { route.put(key, 7L); args.putLong(key, 7L); }
        else if ("Boolean".equals(type)) { route.put(key, true); args.putBoolean(key, true); }
        else if ("String".equals(type)) { route.put(key, "v7"); args.putString(key, "v7"); }
        else if (type == null) { route.put(key, "{}"); args.putString(key, "{}"); } // JSON object
    }

    private static void assertBound(String path, Object screen, String field, String type) throws Exception {
        // Object and Parcelable parameters are only required to bind without throwing; their field
        // values are not compared.
        if (type == null || "Parcelable".equals(type)) return; // objects: parsed without error is enough
        Field f = null;
        // Walks up from the screen's class until some class declares the field, because a bound
        // field may sit in a superclass. If none declares it, f stays null and the next line
        // throws.
        for (Class<?> c = screen.getClass(); f == null && c != null; c = c.getSuperclass()) {
            try { f = c.getDeclaredField(field); } catch (NoSuchFieldException e) { /* in a superclass */ }
        }
        f.setAccessible(true);
        Object value = f.get(screen);
        String what = path + "." + field;
        // An Int field is read through Number.intValue, so it compares correctly whether the field
        // is primitive or boxed.
        if ("Int".equals(type)) assertEquals(what, 7, ((Number) value).intValue());
        else if ("Long".equals(type)) assertEquals(what, 7L, value);
        else if ("Boolean".equals(type)) assertEquals(what, true, value);
        else if ("String".equals(type)) assertEquals(what, "v7", value);
    }
}

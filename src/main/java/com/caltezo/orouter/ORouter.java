/*
 * Central entry point of the router, kept as one lazily created instance that holds the default
 * fragment container id, a default container path and an optional Route.Builder. Callers get a
 * Route from create and navigate it. A destination activity or fragment calls onCreate so its
 * parameters are bound and any route parceled under ROUTE_TASK_AUTO is run, and may later call
 * doNext to run a follow-up route parceled under ROUTE_TASK_MANUAL. Route, interceptor and
 * parameter-binder tables are looked up by reflection, trying app, then otc, then kyc, and the
 * first non-null answer wins.
 */
package com.caltezo.orouter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.caltezo.orouter.model.InterceptorMeta;
import com.caltezo.orouter.model.ParamBinder;
import com.caltezo.orouter.model.RouteMeta;

public class ORouter {
    /**
     * Container view id for fragment routes, used when the host activity's route meta gives 0 or
     * no meta is found; it starts as the window's content view.
     */
    private int mDefaultContainId = android.R.id.content;
    private String mDefaultContainer = "";
    private Route.Builder mRouteBuilder;

    private ORouter() {

    }

    public static ORouter getInstance() {
        return RouterHolder.instance;
    }

    /**
     * Setters return this so they can be chained on getInstance(); a builder only affects routes
     * created after it is set.
     */
    public ORouter setDefaultContainId(int containId) {
        mDefaultContainId = containId;
        return this;
    }

    public ORouter setDefaultContainer(String container) {
        mDefaultContainer = container;
        return this;
    }

    public ORouter setRouteBuilder(Route.Builder builder) {
        mRouteBuilder = builder;
        return this;
    }

    public int getContainId(Activity activity) {
        RouteMeta meta = getRouteMetaClass(activity.getClass());
        // Example: with no meta, or a meta whose containId is 0, the default id is returned; a
        // non-zero id from the meta wins.
        return meta != null && meta.getContainId() != 0 ? meta.getContainId() : getInstance().mDefaultContainId;
    }

    public String getContainer() {
        return mDefaultContainer;
    }

    public static void onCreate(Activity activity) {
        // Binding runs first, so bound fields are set even when the intent is null or carries no
        // route.
        getInstance().bindParam(activity);
        if (activity.getIntent() == null) {
            return;
        }
        // For fragment destinations this is the Route that Route.start parceled into the
        // container's intent; processing it adds the fragment.
        Route route = activity.getIntent().getParcelableExtra(Route.ROUTE_TASK_AUTO);
        if (route != null) {
            route.process(activity);
        }
    }

    /**
     * Returns true only when a route stored by Route.put(Route) was found under ROUTE_TASK_MANUAL
     * and processed.
     */
    public static boolean doNext(Activity activity) {
        if (activity.getIntent() == null) {
            return false;
        }
        Route route = activity.getIntent().getParcelableExtra(Route.ROUTE_TASK_MANUAL);
        if (route != null) {
            route.process(activity);
            return true;
        }
        return false;
    }

    public static void onCreate(Fragment fragment) {
        getInstance().bindParam(fragment);
        if (fragment.getArguments() == null) {
            return;
        }
        Route route = fragment.getArguments().getParcelable(Route.ROUTE_TASK_AUTO);
        if (route != null) {
            // The route runs against the fragment's host activity, not the fragment itself.
            route.process(fragment.getActivity());
        }
    }

    public static boolean doNext(Fragment fragment) {
        if (fragment.getArguments() == null) {
            return false;
        }
        Route route = fragment.getArguments().getParcelable(Route.ROUTE_TASK_MANUAL);

        if (route != null) {
            route.process(fragment.getActivity());
            return true;
        }
        return false;
    }

    public static Route create(Context context) {
        // A builder set with setRouteBuilder makes every route from here on; without one a plain
        // Route is created.
        return getInstance().mRouteBuilder == null ? new Route(context) : getInstance().mRouteBuilder.build(context);
    }

    private void bindParam(Object target) {
        // When no table knows the class, this is null and binding is skipped.
        ParamBinder paramBinder = getRouteParam(target.getClass());

        if (paramBinder != null && paramBinder.isBindable(target)) {
            paramBinder.bind();
        }
    }

    /**
     * The route tables (orouter/app, otc, kyc) are reached by name, so the router also runs while
     * a table is not in the build; a missing table answers null.
     */
    private static Object table(String name, String method, Class<?> argType, Object arg) {
        try {
            // Calls the named public static one-argument method on com.caltezo.orouter.<name>. Any
            // reflection failure gives null, including a missing class or method or an exception
            // thrown inside the method.
            return Class.forName("com.caltezo.orouter." + name).getMethod(method, argType).invoke(null, arg);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * The instance is built when this holder class is first loaded, which happens on the first
     * getInstance call; class initialization runs only once.
     */
    private static class RouterHolder {
        private static ORouter instance = new ORouter();
    }

    public InterceptorMeta getInterceptor(String path) {
        InterceptorMeta meta = (InterceptorMeta) table("app.InterceptorProvider", "getInterceptor", String.class, path);
        return meta == null ? null : meta;
    }

    public RouteMeta getRouteMeta(String path) {
        // Example: a path registered only in the otc table gets null from app and is found by the
        // second lookup; kyc is asked only when both miss.
        RouteMeta meta = (RouteMeta) table("app.RouterProvider", "getRouteMeta", String.class, path);
        if (meta == null) {
            meta = (RouteMeta) table("otc.RouterProvider", "getRouteMeta", String.class, path);
            if (meta == null) {
                meta = (RouteMeta) table("kyc.RouterProvider", "getRouteMeta", String.class, path);
                if (meta == null) {
                    meta = null;
                }
            }
        }
        return meta;
    }

    /**
     * Same lookup order as getRouteMeta, but keyed by destination class; getContainId uses it to
     * find an activity's container id.
     */
    public RouteMeta getRouteMetaClass(Class clazz) {
        RouteMeta meta = (RouteMeta) table("app.RouterProvider", "getRouteMeta", Class.class, clazz);
        if (meta == null) {
            meta = (RouteMeta) table("otc.RouterProvider", "getRouteMeta", Class.class, clazz);
            if (meta == null) {
                meta = (RouteMeta) table("kyc.RouterProvider", "getRouteMeta", Class.class, clazz);
                if (meta == null) {
                    meta = null;
                }
            }
        }
        return meta;
    }

    public RouteParamBinder getRouteParam(Class clazz) {
        // Only the app and otc binder tables are searched.
        RouteParamBinder binder = (RouteParamBinder) table("app.ParamBinderProvider", "get", Class.class, clazz);
        if (binder == null) {
            binder = (RouteParamBinder) table("otc.ParamBinderProvider", "get", Class.class, clazz);
            if (binder == null) {
                binder = null;
            }
        }
        return binder;
    }
}

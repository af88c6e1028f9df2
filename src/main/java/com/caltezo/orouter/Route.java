/*
 * Describes one navigation request and carries it out. The caller fills arguments into a Bundle,
 * then nav resolves the path to a registered RouteMeta and collects its interceptors. process then
 * either starts an activity (type 1) or, for a fragment (type 2), navigates to the container
 * activity with this route parceled under ROUTE_TASK_AUTO, so the container adds the fragment when
 * it calls ORouter.onCreate. Interceptors run one at a time before the destination, and each is
 * removed from the set before it runs. Because a Route is Parcelable it can travel in intents or
 * fragment arguments, and unparceling re-checks it against the route tables.
 */
package com.caltezo.orouter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.caltezo.orouter.model.InterceptorMeta;
import com.caltezo.orouter.model.RouteMeta;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class Route implements Parcelable {
    public static final String ROUTE_TASK_AUTO = "route_task_auto";
    public static final String ROUTE_TASK_MANUAL = "route_task_manual";

    /**
     * Not parceled, so a route rebuilt from a Parcel keeps this null; process takes its context as
     * a parameter instead.
     */
    private Context mContext;
    private String mPath;/*** path ***/
    /**
     * 1 launches an activity, 2 a fragment, and any other value (such as 0) launches nothing.
     */
    private int mType;/*** dest type ***/
    private int mMode;/*** mode ***/
    private Class<?> mDestClass;/*** dest class ***/
    private String mContainer;/*** dest container ***/
    private Bundle mBundle;/*** args bundle ***/
    /**
     * start always takes first(), so the set's ordering decides the order interceptors run.
     */
    private TreeSet<InterceptorMeta> mInterceptorSet;/*** interceptor set ***/
    /**
     * Stays -1 unless navForResult sets it, and is read only in MODE_RESULT.
     */
    private int mRequestCode = -1;/*** optional for forResult ***/

    public Route(Context context) {
        mContext = context;
        mBundle = new Bundle();
        mMode = MODE_START;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    protected Route(Parcel in) {
        mPath = in.readString();
        mType = in.readInt();
        mMode = in.readInt();
        mDestClass = (Class<?>) in.readSerializable();
        mContainer = in.readString();
        mBundle = in.readBundle(Route.class.getClassLoader());
        mInterceptorSet = (TreeSet<InterceptorMeta>) in.readSerializable();
        mRequestCode = in.readInt();
        matchRegisteredRoute();
    }

    /**
     * Keeps the parceled route only when its path still resolves to a RouteMeta whose destination
     * is the same Class as the parceled one. Otherwise the route becomes type 0 in start mode with
     * no destination and no interceptors, so processing it launches nothing. On a match, type and
     * container come from the meta, and a parceled interceptor survives only if its class is one
     * of the meta's interceptors that implement IInterceptor.
     */
    private void matchRegisteredRoute() {
        RouteMeta meta = mPath == null ? null : ORouter.getInstance().getRouteMeta(mPath);
        TreeSet<InterceptorMeta> interceptorSet = new TreeSet<>();
        if (meta == null || mDestClass == null || meta.getDestClass() != mDestClass) {
            mType = 0;
            mMode = MODE_START;
            mDestClass = null;
            mInterceptorSet = interceptorSet;
            return;
        }
        mType = meta.getType();
        mContainer = meta.getContainer();
        // Registered interceptor classes, compared by Class identity with the parceled entries.
        Set<Class<?>> registered = new HashSet<>();
        String[] interceptors = meta.getInterceptors();
        if (interceptors != null) {
            for (String itc : interceptors) {
                InterceptorMeta interceptorMeta = ORouter.getInstance().getInterceptor(itc);
                if (interceptorMeta != null && interceptorMeta.getDestClass() != null
                        && IInterceptor.class.isAssignableFrom(interceptorMeta.getDestClass())) {
                    registered.add(interceptorMeta.getDestClass());
                }
            }
        }
        if (mInterceptorSet != null) {
            // Elements are checked with instanceof because the set came from readSerializable
            // through an unchecked cast.
            for (Object item : mInterceptorSet) {
                if (item instanceof InterceptorMeta
                        && registered.contains(((InterceptorMeta) item).getDestClass())) {
                    interceptorSet.add((InterceptorMeta) item);
                }
            }
        }
        // Only parceled entries are kept, so interceptors that already ran before parceling do not
        // come back.
        mInterceptorSet = interceptorSet;
    }

    /**
     * Anything after the first '?' is read as a=1&b=c, and every value is stored as a String. A
     * pair without '=' is stored with an empty value.
     */
    protected boolean processPath(String path) {
        String param = null;
        if (path.contains("?")) {
            // Example: "user/info?id=7&tab" gives path "user/info", id="7" and tab="". The split
            // cuts at every '?', so for "a?b=1?c=2" only "b=1" is read.
            String[] parts = path.split("\\?");
            path = parts[0];
            if (parts.length > 1) {
                param = parts[1];
            }
        }
        /**
         * * parse query params as strings
         *
         * a=1&b=c */
        if (param != null) {
            try {
                String[] paramSeg = param.split("&");
                for (String entry : paramSeg) {
                    // Limit 2 keeps '=' inside a value: "k=a=b" stores k as "a=b".
                    String[] keyValue = entry.split("=", 2);
                    // Values go in as Strings, so typed getters such as getInt find a String under
                    // the key and return their default; read them with getString.
                    put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Query arguments stay in the bundle even when the path is unregistered and false is
        // returned.
        return processMeta(ORouter.getInstance().getRouteMeta(path));
    }

    /**
     * For a registered meta, copies its path, type, destination and container and rebuilds the
     * interceptor set from its interceptor names, keeping those whose class implements
     * IInterceptor. A null meta returns false, so nav launches nothing.
     */
    protected boolean processMeta(RouteMeta meta) {
        if (meta != null) {
            mPath = meta.getPath();
            mType = meta.getType();
            mDestClass = meta.getDestClass();
            mContainer = meta.getContainer();

            /***initialize and parse interceptor**/
            mInterceptorSet = new TreeSet<>();
            String[] interceptors = meta.getInterceptors();
            for (String itc : interceptors) {
                InterceptorMeta interceptorMeta = ORouter.getInstance().getInterceptor(itc);
                if (IInterceptor.class.isAssignableFrom(interceptorMeta.getDestClass())) {
                    mInterceptorSet.add(interceptorMeta);
                }
            }
            return true;
        }
        return false;
    }

    /***
     * add and get args
     ***/
    public Route put(String key, byte value) {
        // Each put writes into mBundle and returns this for chaining; each one-argument getter
        // delegates with 0, false or null as the default.
        mBundle.putByte(key, value);
        return this;
    }

    public byte getByte(String key, byte defaultValue) {
        return mBundle.getByte(key, defaultValue);
    }

    public byte getByte(String key) {
        return getByte(key, (byte) 0);
    }

    public Route put(String key, Boolean value) {
        mBundle.putBoolean(key, value);
        return this;
    }

    public boolean getBoolean(String key, Boolean defaultValue) {
        return mBundle.getBoolean(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public Route put(String key, short value) {
        mBundle.putShort(key, value);
        return this;
    }

    public short getShort(String key, short defaultValue) {
        return mBundle.getShort(key, defaultValue);
    }

    public short getShort(String key) {
        return getShort(key, (short) 0);
    }

    public Route put(String key, int value) {
        mBundle.putInt(key, value);
        return this;
    }

    public int getInt(String key, int defaultValue) {
        return mBundle.getInt(key, defaultValue);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public Route put(String key, long value) {
        mBundle.putLong(key, value);
        return this;
    }

    public long getLong(String key, long defaultValue) {
        return mBundle.getLong(key, defaultValue);
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public Route put(String key, float value) {
        mBundle.putFloat(key, value);
        return this;
    }

    public float getFloat(String key, float defaultValue) {
        return mBundle.getFloat(key, defaultValue);
    }

    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    public Route put(String key, double value) {
        mBundle.putDouble(key, value);
        return this;
    }

    public double getDouble(String key, double defaultValue) {
        return mBundle.getDouble(key, defaultValue);
    }

    public double getDouble(String key) {
        return getDouble(key, 0d);
    }

    public Route put(String key, String value) {
        mBundle.putString(key, value);
        return this;
    }

    public String getString(String key, String defaultValue) {
        return mBundle.getString(key, defaultValue);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public Route put(String key, Parcelable value) {
        mBundle.putParcelable(key, value);
        return this;
    }

    public <T extends Parcelable> T getParcelable(String key) {
        return mBundle.getParcelable(key);
    }

    public Route put(Bundle bundle) {
        mBundle.putAll(bundle);
        return this;
    }

    public Bundle getBundle() {
        // Returns a clone, so adding or removing keys on the result leaves this route's arguments
        // unchanged.
        return (Bundle) mBundle.clone();
    }

    public Route put(Route route) {
        // Stored under ROUTE_TASK_MANUAL, so the destination runs it only when it calls
        // ORouter.doNext.
        put(ROUTE_TASK_MANUAL, route);
        return this;
    }

    public Route putObject(String key, Object obj) {
        // Serialized to a JSON String with fastjson; getObject or RouteParamBinder.parse reads it
        // back.
        mBundle.putString(key, JSON.toJSONString(obj));
        return this;
    }

    public <T> T getObject(String key, Class<T> clazz) {
        String json = mBundle.getString(key);
        // A missing or empty value gives null instead of a parse.
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, clazz);
    }

    private void start(Context context) {
        /*** start interceptors ***/
        if (!mInterceptorSet.isEmpty() && mMode != MODE_RESULT) {
            try {
                // Each call takes the first remaining interceptor and removes it before running
                // it; on false, start recurses with mContext rather than the context it received.
                // Example: with A and B, A runs, then B, then the destination.
                InterceptorMeta meta = mInterceptorSet.first();
                // The interceptor class needs an accessible no-argument constructor.
                IInterceptor interceptor = (IInterceptor) meta.getDestClass().newInstance();
                mInterceptorSet.remove(meta);
                if (!interceptor.process(context, this)) {
                    start(mContext);
                }
                // When an interceptor returns true, the route stops here. An exception also stops
                // the route.
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        if (mType == 1) {/* activity type */
            Intent intent = new Intent(context, mDestClass);
            // All arguments, including query values from the path, travel as intent extras.
            intent.putExtras(mBundle);
            // Result mode needs an Activity context; from any other context the activity is
            // started normally and no result comes back.
            if (mMode == MODE_RESULT && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, mRequestCode);
            } else {
                context.startActivity(intent);
            }
        } else if (mType == 2) {/* fragment type */
            // The mode is set before parceling, so the unparceled copy in the container goes to
            // add in MODE_ADD.
            mMode = MODE_ADD;
            // Navigates to the container path from the meta in start mode; the container's
            // ORouter.onCreate then finds this route under ROUTE_TASK_AUTO.
            ORouter.create(context).put(ROUTE_TASK_AUTO, this).nav(mContainer);
        }
    }

    /**
     * Fragments are tagged with the destination class name, so an existing instance is reused
     * rather than created again. A reused fragment keeps its old arguments, and mBundle is not
     * applied to it.
     */
    private void add(Activity activity, int mode) {
        try {

            FragmentManager fragmentManager = activity.getFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(mDestClass.getName());
            // Fragment currently in the container, which may be hidden in favour of the
            // destination.
            Fragment currentFragment = fragmentManager.findFragmentById(ORouter.getInstance().getContainId(activity));
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // MODE_ADD brings an already added fragment forward by hiding the current one and
            // showing it, or adds a new one. Either way a back stack entry named after the class
            // lets Back undo it.
            if (mode == MODE_ADD) {
                if (fragment == null) {
                    fragment = (Fragment) mDestClass.newInstance();
                    fragment.setArguments(mBundle);
                }
                if (fragment.isAdded()) {
                    if (currentFragment != null && currentFragment != fragment) {
                        fragmentTransaction.hide(currentFragment);
                    }
                    fragmentTransaction.show(fragment);
                } else {
                    fragmentTransaction.add(ORouter.getInstance().getContainId(activity), fragment, mDestClass.getName());
                }
                fragmentTransaction.addToBackStack(mDestClass.getName());
            } else if (mode == MODE_REPLACE) {
                if (fragment == null) {
                    fragment = (Fragment) mDestClass.newInstance();
                    fragment.setArguments(mBundle);
                }
                fragmentTransaction.replace(
                        ORouter.getInstance().getContainId(activity),
                        fragment,
                        mDestClass.getName());
            } else {
                // Any other mode hides the visible current fragment and shows or adds the target,
                // with no back stack entry.
                if (currentFragment != null && currentFragment.isVisible()) {
                    fragmentTransaction.hide(currentFragment);
                }
                if (fragment == null) {
                    fragment = (Fragment) mDestClass.newInstance();
                    fragment.setArguments(mBundle);
                    fragmentTransaction.add(ORouter.getInstance().getContainId(activity),
                            fragment, mDestClass.getName());
                } else {
                    fragmentTransaction.show(fragment);
                }
            }

            // Commits even after the activity state is saved; such a change can be lost if the
            // activity is later restored.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            // Failures are printed and the navigation is dropped, for example a destination that
            // is not a Fragment or has no no-argument constructor.
            e.printStackTrace();
        }

    }

    void process(Context context) {
        // Start and result modes run interceptors and then launch. Every other mode needs an
        // Activity reached from the context and does nothing without one.
        if (mMode == MODE_START || mMode == MODE_RESULT) {
            start(context);
        } else {
            /* fragment */
            Activity activity = getActivity(context);
            if (activity != null) {
                add(activity, mMode);
            }
        }
    }

    public void nav(String path) {
        nav(path, MODE_START);
    }

    public void nav(String path, int mode) {
        if (processPath(path)) {
            // The mode is set only after the path resolves, so an unknown path leaves the route
            // unchanged apart from its query arguments.
            mMode = mode;
            process(mContext);
        }
    }

    public void navForResult(String path, int requestCode) {
        // The code is stored before nav, but it is used only if the path resolves.
        mRequestCode = requestCode;
        nav(path, MODE_RESULT);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears; an application or service context
     * ends in null.
     */
    public Activity getActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor; mContext is never written.
        dest.writeString(mPath);
        dest.writeInt(mType);
        dest.writeInt(mMode);
        dest.writeSerializable(mDestClass);
        dest.writeString(mContainer);
        dest.writeBundle(mBundle);
        dest.writeSerializable(mInterceptorSet);
        dest.writeInt(mRequestCode);
    }

    public static final Parcelable.Creator<Route> CREATOR = new Parcelable.Creator<Route>() {
        @Override
        public Route createFromParcel(Parcel in) {
            // Unparceling goes through the Parcel constructor, which also re-matches the route
            // against the tables.
            return new Route(in);
        }

        @Override
        public Route[] newArray(int size) {
            return new Route[size];
        }
    };

    /*** set builder to create Route object ***/
    public interface Builder {
        /**
         * Installed with ORouter.setRouteBuilder, so ORouter.create can return a Route made here,
         * such as a subclass.
         */
        Route build(Context context);
    }

    public static final int MODE_START = 0;/*** start new activity ***/

    public static final int MODE_ADD = 1;/*** add fragment to container ***/

    public static final int MODE_REPLACE = 2;/*** replace fragment to container ***/

    public static final int MODE_RESULT = 3;/*** start new activity for result ***/

}

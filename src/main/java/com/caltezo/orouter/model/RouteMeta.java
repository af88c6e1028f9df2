/*
 * Describes one route by its path, interceptor names, container id and name, a type code and
 * destination class. All are fixed at construction and read through getters.
 */
package com.caltezo.orouter.model;

public class RouteMeta {
    /**
     * Every route that RouterProvider builds passes type 1, the value of this constant.
     */
    public static final int TYPE_AC = 1;
    public static final int TYPE_FG = 2;

    private String mPath;
    private String[] mInterceptors;
    private int mContainId;
    private String mContainer;
    private int mType;
    private Class<?> mDestClass;

    public RouteMeta(String path, String[] interceptors, int containId, String container, int type, Class<?> destClass) {
        this.mPath = path;
        this.mInterceptors = interceptors;
        this.mType = type;
        this.mDestClass = destClass;
        this.mContainId = containId;
        this.mContainer = container;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * Returns the array that was passed to the constructor, not a copy, so callers share that one
     * array with this object.
     */
    public String[] getInterceptors() {
        return mInterceptors;
    }

    public int getType() {
        return mType;
    }

    public Class<?> getDestClass() {
        return mDestClass;
    }

    public int getContainId() {
        return mContainId;
    }

    public String getContainer() {
        return mContainer;
    }
}

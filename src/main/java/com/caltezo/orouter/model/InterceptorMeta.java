/*
 * Holds an interceptor's name, target class and priority, all set only in the constructor. It is
 * serializable, and its natural order sorts lower priority values first.
 */
package com.caltezo.orouter.model;

import java.io.Serializable;

public class InterceptorMeta implements Serializable, Comparable<InterceptorMeta> {

    private static final long serialVersionUID = 7247714123080613254L;

    private String mName;
    private Class<?> mDestClass;
    private int mPriority;

    public InterceptorMeta(String name, Class<?> destClass, int priority) {
        mName = name;
        mDestClass = destClass;
        mPriority = priority;
    }

    public String getName() {
        return mName;
    }

    public Class<?> getDestClass() {
        return mDestClass;
    }

    public int getPriority() {
        return mPriority;
    }

    @Override
    public int compareTo(InterceptorMeta o) {
        // Sorts ascending by priority. For example, priorities 3 and 10 give 3 - 10 = -7, so the
        // priority-3 entry comes first.
        return this.mPriority - o.getPriority();
    }
}

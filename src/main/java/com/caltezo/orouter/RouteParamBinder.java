/*
 * Copies route arguments into an activity or fragment. ORouter.bindParam first calls isBindable
 * with the target, which stores the target and its argument Bundle. Only if that returns true does
 * it call bind, where a subclass reads values through the parse helpers.
 */
package com.caltezo.orouter;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.caltezo.orouter.model.ParamBinder;

public abstract class RouteParamBinder<T> implements ParamBinder {

    protected T mObj;
    protected Bundle mBundle;

    @Override
    public boolean isBindable(Object target) {
        try {
            mObj = (T) target;
            if (target instanceof Fragment) {
                mBundle = ((Fragment) target).getArguments();
            } else if (target instanceof Activity) {
                mBundle = ((Activity) target).getIntent().getExtras();
            }
            // Fragments supply their arguments and activities their intent extras; true only when
            // both target and bundle are non-null.
            return mObj != null && mBundle != null;
        } catch (Exception e) {
            return false;
        }
    }

    protected <E> E parse(Class<E> clazz, String key, String defaultValue) {
        // Values from putObject are JSON Strings; when the key is absent, defaultValue is itself
        // parsed as JSON.
        return JSON.parseObject(mBundle.getString(key, defaultValue), clazz);
    }

    protected <E> E parse(TypeReference<E> ref, String key, String defaultValue) {
        return JSON.parseObject(mBundle.getString(key, defaultValue), ref);
    }

    @Override
    public abstract void bind();
}

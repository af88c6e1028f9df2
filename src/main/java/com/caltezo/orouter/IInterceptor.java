/*
 * Contract for a step run before a route launches: true stops the route, false continues it.
 */
package com.caltezo.orouter;

import android.content.Context;

public interface IInterceptor {
    public boolean process(Context context, Route route);
}

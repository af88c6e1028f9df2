/*
 * An abstract Tracker base that keeps the application context rather than the given one.
 */
package com.caltezo.biz.track

import android.content.Context

abstract class BaseTracker(context: Context): Tracker {
    private val context = context.applicationContext
}

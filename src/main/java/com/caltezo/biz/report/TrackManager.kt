/*
 * Singleton tracker hub that, on first `init`, stores the application context, initializes
 * `DataReporter` and registers it as a tracker.
 */
package com.caltezo.biz.report

import android.annotation.SuppressLint
import android.content.Context
import com.caltezo.biz.track.TrackerHub

@SuppressLint("StaticFieldLeak")
object TrackManager : TrackerHub() {

    private lateinit var mContext: Context

    fun init(context: Context) {
        // Repeat calls do nothing, so `DataReporter` is added once.
        if (!this::mContext.isInitialized) {
            mContext = context.applicationContext
            initDataReporter(context)
        }
    }

    private fun initDataReporter(context: Context) {
        DataReporter.init(context)
        addTracker(DataReporter)
    }
}

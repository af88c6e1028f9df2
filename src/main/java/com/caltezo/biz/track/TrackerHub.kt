/*
 * A Tracker that collects other trackers in a list in memory, keeping duplicates.
 */
package com.caltezo.biz.track

open class TrackerHub : Tracker {

    private val trackers = ArrayList<Tracker>()

    fun addTracker(tracker: Tracker) {
        trackers += tracker
    }
}

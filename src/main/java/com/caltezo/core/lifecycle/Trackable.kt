/*
 * Marks activities that ActivityTracker may report; shouldTrack defaults to true.
 */
package com.caltezo.core.lifecycle

interface Trackable {
    fun shouldTrack(): Boolean {
        return true
    }
}

/*
 * An empty interface that both BaseTracker and TrackerHub implement.
 */
package com.caltezo.biz.track

interface Tracker {

}

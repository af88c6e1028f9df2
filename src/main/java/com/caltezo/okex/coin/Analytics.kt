/*
 * Wraps Umeng's MobclickAgent behind one object. init must run first, since it stores the context
 * that every event call reads. Before init, reading that context throws IllegalStateException.
 * Only onEvent catches it; the attribute and value variants let it reach the caller.
 */
package com.caltezo.okex.coin

import android.content.Context
import com.umeng.analytics.MobclickAgent
import kotlin.properties.Delegates

object Analytics {

/**
 * The notNull delegate throws IllegalStateException on any read before setContext has run.
 */
private var mContext by Delegates.notNull<Context>()

fun init(context: Context, catchExceptions: Boolean, trackDuration: Boolean) {
    setContext(context)
    MobclickAgent.setCatchUncaughtExceptions(catchExceptions)
    MobclickAgent.openActivityDurationTrack(trackDuration)
}

fun onResume(context: Context) {
    MobclickAgent.onResume(context)
}

fun onPause(context: Context) {
    MobclickAgent.onPause(context)
}

fun onPageStart(name: String) {
    MobclickAgent.onPageStart(name)
}

fun onPageEnd(name: String) {
    MobclickAgent.onPageEnd(name)
}

fun onEvent(eventId: String) {
    // Any exception, including a read of the context before init, is printed and swallowed here.
    try {
        MobclickAgent.onEvent(getContext(), eventId)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun onEventWithAttributes(eventId: String, map: Map<String, String>) {
    MobclickAgent.onEvent(getContext(), eventId, map)
}

/**
 * The attribute map may be null; value is the number Umeng records with the event.
 */
fun onEventValue(eventId: String, map: Map<String, String>?, value: Int) {
    MobclickAgent.onEventValue(getContext(), eventId, map, value)
}

private fun getContext(): Context {
    return mContext
}

private fun setContext(context: Context) {
    mContext = context
}
}

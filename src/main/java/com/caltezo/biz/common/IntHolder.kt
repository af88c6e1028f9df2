package com.caltezo.biz.common

/**
 * A single process-wide mutable value shared by every caller.
 */
object IntHolder {
    // Callers reach the object as IntHolder.instance.
    @JvmField
    val instance = this

    var value: Int = 0
}

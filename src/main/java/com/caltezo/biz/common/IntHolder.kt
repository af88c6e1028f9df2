package com.caltezo.biz.common

/**
 * A single process-wide mutable value shared by every caller.
 */
object IntHolder {
    var value: Int = 0
}

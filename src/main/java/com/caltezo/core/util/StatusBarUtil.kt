package com.caltezo.core.util

/** The status bar helpers under their other name. */
typealias StatusBarUtil = StatusBarUtils

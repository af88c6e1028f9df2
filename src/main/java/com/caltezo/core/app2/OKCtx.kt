package com.caltezo.core.app2

/** The app context holder under the name some callers use. */
typealias OKCtx = AppContextHolder

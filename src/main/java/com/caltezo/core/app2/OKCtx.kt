package com.caltezo.core.app2

/** The app context holder under its other name: `OKCtx.get()`. */
typealias OKCtx = AppContextHolder

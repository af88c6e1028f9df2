package com.caltezo.core.app

/** The global application holder under the name its callers use. */
typealias CoreApplicationDelegate = CoreApplication

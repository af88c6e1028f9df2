package com.caltezo.blockmonitor.internal

import android.content.Context
import com.caltezo.blockmonitor.core.model.BlockMonitorInfo

/**
 * The settings of a BlockMonitor and what it does with a block: a main-thread message that ran
 * longer than provideBlockThreshold() milliseconds.
 */
open class BlockMonitorContext {
    open fun provideBlockThreshold(): Int = 1000

    open fun displayNotification(): Boolean = false

    /** The stack-dump interval (ms); this monitor takes the stack once, when the message ends. */
    open fun provideDumpInterval(): Int = provideBlockThreshold()

    open fun onBlock(context: Context, info: BlockMonitorInfo?) {
    }
}

/*
 * Uses the main looper's message logging to time each message. The Dispatching line records the
 * start times. The matching Finished line measures the dispatch on the uptime clock and, past the
 * threshold, builds a report and hands it to the context. install only constructs the monitor, and
 * nothing is watched until start() is called.
 */
package com.caltezo.blockmonitor

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.util.Printer
import com.caltezo.blockmonitor.core.model.BlockMonitorInfo
import com.caltezo.blockmonitor.internal.BlockMonitorContext
import com.caltezo.core.util.ProcessUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Watches the main looper: a message whose dispatch takes longer than the context's threshold is
 * reported to BlockMonitorContext.onBlock with the main thread's stack seen at its end.
 */
class BlockMonitor private constructor(private val context: Context, private val monitorContext: BlockMonitorContext) : Printer {

    private var startMillis = 0L
    private var startWall = 0L

    fun start(): BlockMonitor {
        // This replaces any printer already set on the main looper.
        Looper.getMainLooper().setMessageLogging(this)
        return this
    }

    /**
     * A Finished line that comes before any Dispatching line is ignored, because startMillis is
     * still 0.
     */
    override fun println(line: String) {
        if (line.startsWith(">>>>> Dispatching")) {
            // Uptime measures the duration, and wall time only labels timeStart and timeEnd.
            startMillis = SystemClock.uptimeMillis()
            startWall = System.currentTimeMillis()
        } else if (line.startsWith("<<<<< Finished") && startMillis > 0) {
            val elapsed = SystemClock.uptimeMillis() - startMillis
            // The test is strictly greater: with the default 1000 ms threshold, a 1000 ms message
            // is not reported but a 1001 ms one is.
            if (elapsed > monitorContext.provideBlockThreshold()) monitorContext.onBlock(context, info(elapsed))
        }
    }

    private fun info(elapsed: Long): BlockMonitorInfo {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
        val memory = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memory)
        return BlockMonitorInfo().apply {
            processName = ProcessUtils.getProcessName(context) ?: ""
            cpuCoreNum = Runtime.getRuntime().availableProcessors()
            // Memory is bytes divided by 1024, as a decimal string: 2147483648 bytes gives
            // "2097152".
            freeMemory = (memory.availMem / 1024).toString()
            totalMemory = (memory.totalMem / 1024).toString()
            blockedTime = elapsed
            timeStart = format.format(Date(startWall))
            // The end time is the start wall time plus elapsed, not a second clock read.
            timeEnd = format.format(Date(startWall + elapsed))
            stackTraces = Looper.getMainLooper().thread.stackTrace.map { it.toString() }
        }
    }

    companion object {
        @JvmStatic
        fun install(context: Context, monitorContext: BlockMonitorContext) = BlockMonitor(context, monitorContext)
    }
}

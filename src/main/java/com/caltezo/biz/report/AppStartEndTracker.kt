/*
 * Records app session start and end events for reporting. `init` stores the application context
 * and package info, reads and clears a persisted first-launch flag, registers a lifecycle listener
 * and saves one start record that is not marked as a resume. Each later foreground change saves a
 * start record marked as resumed. Each background change saves an end record running from the last
 * recorded start time to now. `createStartInfo` reads `mPackageInfo` and updates the shared
 * `lastStartTime` and `firstLaunch`, so `init` must run before it.
 */
package com.caltezo.biz.report

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import com.caltezo.biz.report.data.bean.AppEndInfo
import com.caltezo.biz.report.data.bean.AppStartInfo
import com.caltezo.core.util.SPUtils
import com.caltezo.utils.lifecycle.AppLifecycleListener
import com.caltezo.utils.lifecycle.AppLifecycleMonitor
import java.util.Calendar
import java.util.Date

@SuppressLint("StaticFieldLeak")
object AppStartEndTracker {

    private lateinit var mContext: Context

    private lateinit var mPackageInfo: PackageInfo

    private var firstLaunchKey = "is_first_launch"

    private var firstLaunch = true

    /**
     * This starts at class-load time. Each `createStartInfo` call overwrites it, and each end
     * record uses it as its start.
     */
    private var lastStartTime = System.currentTimeMillis()

    private val lifecycleListener = object : AppLifecycleListener {
        override fun onForeground() {
            val startInfo = createStartInfo(System.currentTimeMillis(), true)
            DataReporter.saveAppStartInfos(startInfo)
        }

        override fun onBackground() {
            val endInfo = createEndInfo(
                    lastStartTime,
                    System.currentTimeMillis()
            )
            DataReporter.saveAppEndInfos(endInfo)
        }
    }


    fun init(context: Context) {
        // Later calls do nothing, so the listener is registered once and only one initial start
        // record is saved.
        if (!this::mContext.isInitialized) {
            mContext = context.applicationContext
            mPackageInfo = mContext.packageManager.getPackageInfo(mContext.packageName, 0)

            // The flag defaults to true and is then persisted as false, so the next process
            // reports false while this process keeps true until its first start record.
            firstLaunch = SPUtils.getBoolean(firstLaunchKey, true, null)
            if (firstLaunch) {
                SPUtils.put(firstLaunchKey, false, null)
            }

            AppLifecycleMonitor.getInstance().addListener(lifecycleListener)

            val startInfo = createStartInfo(System.currentTimeMillis(), false)
            DataReporter.saveAppStartInfos(startInfo)
        }
    }

    fun createStartInfo(startTime: Long, isResumeFromBg: Boolean): AppStartInfo {
        val appStartInfo = AppStartInfo()
        appStartInfo.isResumeFromBg = isResumeFromBg
        appStartInfo.isFirstTimeStart = firstLaunch
        // This is true when the start falls on the same calendar day as installation.
        appStartInfo.isFirstDayStart = isSameDay(mPackageInfo.firstInstallTime, startTime)
        appStartInfo.startTime = startTime

        lastStartTime = startTime
        // After the first record, every later start record in this process reports
        // `isFirstTimeStart` as false.
        firstLaunch = false
        return appStartInfo
    }

    fun createEndInfo(startTime: Long, endTime: Long): AppEndInfo {
        val appEndInfo = AppEndInfo()
        appEndInfo.startTime = startTime
        appEndInfo.endTime = endTime
        return appEndInfo
    }


    /**
     * 是否是同一天
     */
    private fun isSameDay(time1: Long, time2: Long): Boolean {
        // The check compares year, month and day of month in the default `Calendar`, not elapsed
        // time. For example, install at 23:50 and a start at 00:10 the next day gives false.
        val cal1 = Calendar.getInstance()
        cal1.time = Date(time1)
        val year1 = cal1.get(Calendar.YEAR)
        val month1 = cal1.get(Calendar.MONTH)
        val day1 = cal1.get(Calendar.DAY_OF_MONTH)
        cal1.time = Date(time2)
        val year2 = cal1.get(Calendar.YEAR)
        val month2 = cal1.get(Calendar.MONTH)
        val day2 = cal1.get(Calendar.DAY_OF_MONTH)
        return year1 == year2 && month1 == month2 && day1 == day2
    }

}

/*
 * Rates the device as HIGH, MEDIUM or LOW from its logical core count, total RAM and per-app
 * memory class. The core count is read from sysfs and cached.
 */
package com.caltezo.core.util

import android.app.ActivityManager
import android.content.Context
import android.util.Log
import com.caltezo.core.app.CoreApplicationDelegate
import java.io.File
import java.io.FileFilter
import java.util.regex.Pattern

object PerformanceMeter {

  private var cachedCoreCount = 0

  enum class Level {
    HIGH, MEDIUM, LOW
  }

  fun getPerformanceLevel(): Level {
    val (info, memClassInMb) = getMemoryInfo()
    val coreCount = cpuCoreCount
    return when {
      // HIGH requires all three: 8 or more cores, over 5 GiB of RAM, and a memory class of 256 MB
      // or more. For example, 8 cores, 4 GiB and class 256 fail HIGH on RAM but pass MEDIUM.
      coreCount >= 8 && info.totalMem > 5_368_709_120 && memClassInMb >= 256 -> Level.HIGH
      coreCount >= 4 && (info.totalMem > 2_147_483_648 || memClassInMb >= 192) -> Level.MEDIUM
      else -> Level.LOW
    }
  }

  fun getMemoryInfo(): Pair<ActivityManager.MemoryInfo, Int> {
    val manager = CoreApplicationDelegate.getApp().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val info = ActivityManager.MemoryInfo()
    manager.getMemoryInfo(info)
    return Pair(info, manager.memoryClass)
  }

  /**
   * 获取CPU核心数，注意，是逻辑核心数
   */
  val cpuCoreCount: Int
    get() {
      // 结果为0时才重新统计，否则使用缓存值
      if (cachedCoreCount == 0) {
        // If the directory cannot be listed, listFiles returns null, the size call throws, and
        // availableProcessors is used instead.
        cachedCoreCount = try {
          File("/sys/devices/system/cpu/")
            .listFiles(CpuCoreFilter)
            .size
        } catch (e: Exception) {
          Log.e("PerformanceMeter", "getCPUCoreNum exception:${e.message}")
          Runtime.getRuntime().availableProcessors()
        }
      }
      return cachedCoreCount
    }

  private object CpuCoreFilter : FileFilter {
    override fun accept(pathname: File?): Boolean {
      // The pattern must match the whole name: cpu0 and cpu12 count, while cpufreq and cpuidle do
      // not.
      return Pattern.matches("cpu[0-9]+", pathname!!.name)
    }
  }
}

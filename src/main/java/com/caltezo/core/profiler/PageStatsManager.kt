/*
 * Keeps page launch timing state in maps keyed by string. allPageInfos exposes the stored PageInfo
 * objects as a fresh list.
 */
package com.caltezo.core.profiler

import android.os.Handler
import android.os.Looper
import android.support.annotation.UiThread

/**
 * DESCRIPTION: 页面启动耗时统计
 */
object PageStatsManager {

  private val startTimes = HashMap<String, Long>()

  private val mainHandler = Handler(Looper.getMainLooper())

  private val dataMap = HashMap<String, PageInfo>()

  /**
   * 开始统计页面耗时，当前为空实现
   */
  @UiThread
  fun beginTrack(tag: Any) {
  }

  /**
   * 结束统计页面耗时，当前不记录数据，始终返回false
   */
  @UiThread
  fun endTrack(tag: Any): Boolean {
    return false
  }

  val allPageInfos: List<PageInfo>
    get() {
      // Copies the values into a new list, so callers can sort or change it without touching
      // dataMap. The order follows HashMap iteration, not insertion order.
      val pageInfos = ArrayList<PageInfo>(dataMap.size)
      for (info in dataMap.values) {
        pageInfos.add(info)
      }
      return pageInfos
    }
}

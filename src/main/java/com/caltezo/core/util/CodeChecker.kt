/*
 * Builds a six-character code from today's year, month and day, and checks whether the given
 * string equals it exactly.
 */
package com.caltezo.core.util

import java.util.Calendar

/**
 * DESCRIPTION: 密码验证
 */
object CodeChecker {

  /**
   * 获取当前时间相关数字计算出一组数字，与param对比是否相同
   */
  fun checkCode(param: String): Boolean {
    val calendar = Calendar.getInstance()
    val year = calendar.get(Calendar.YEAR)
    val month = calendar.get(Calendar.MONTH) + 1
    val day = calendar.get(Calendar.DAY_OF_MONTH)
    val str0 = (year.minus(month).minus(day)).times(7)
    val str1 = (year.plus(month).plus(day)).times(3)
    val sb = StringBuffer()
    // The day's parity decides which product follows the leading 0.
    if (day % 2 == 0) {
      sb.append(0)
      sb.append(str0)
      sb.append(str1)
    } else {
      sb.append(0)
      sb.append(str1)
      sb.append(str0)
    }
    // Padding with 123456 makes sure the slices below have at least six characters to read.
    if (sb.length < 6) {
      for (i in 1..6) {
        sb.append(i)
      }
    }
    // Takes the first two characters, the last two, and the pair ending four from the end. For
    // example, 0139796111 gives 01, 11 and 79, so the result is 011179.
    val result = StringBuffer()
      .append(sb.substring(0, 2))
      .append(sb.substring(sb.length - 2, sb.length))
      .append(sb.substring(sb.length - 6, sb.length - 4))
    return result.toString() == param
  }
}

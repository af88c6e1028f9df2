/*
 * Returns whatever value it is given, unchanged and with the same type.
 */
package com.caltezo.core.net.common

/**
 * DESCRIPTION:将接口返回的数据原封不动返回
 */
object Passthrough {
  fun <T> echo(value: T): T = value
}

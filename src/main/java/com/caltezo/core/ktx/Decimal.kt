/*
 * BigDecimal arithmetic that returns plain decimal strings instead of doubles or scientific
 * notation.
 */
package com.caltezo.core.ktx

import java.math.BigDecimal

/**
 * 当前的数值和另外一个数的乘法,结果不使用科学计数法.
 */
fun Double.multiply2(value: Double): String {
    return BigDecimal.valueOf(this).multiply(BigDecimal.valueOf(value)).toPlainString()
}

/**
 * 当前的数值和另外一个数的乘法,结果不使用科学计数法.
 */
fun String.multiply3(value: Double): String {
    // BigDecimal(String) throws NumberFormatException when the receiver is not numeric text.
    return BigDecimal(this).multiply(BigDecimal.valueOf(value)).toPlainString()
}

/**
 * 当前的数值除以另外一个数.保留18位小数,多余的位数直接舍去.
 */
fun Double.divide2(value: String): String {
    // With 1.0 divided by "3", the result is 0. followed by eighteen 3s; a zero divisor throws
    // ArithmeticException.
    return BigDecimal.valueOf(this).divide(BigDecimal(value), 18, BigDecimal.ROUND_DOWN).toPlainString()
}

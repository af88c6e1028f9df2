// Double arithmetic the futures depth folding calls in extension form; each is the ArithUtil member it names.
package com.caltezo.core.util

fun Double.addDecimal(other: Double): Double = ArithUtil.add(this, other)

fun Double.scaleDoubleRound(factor: Double): Double = ArithUtil.mul(this, factor)

fun Double.b2aDecimal(step: Double, scale: Int): Double = ArithUtil.divideRoundUp(this, step, scale)

fun Double.a2bDecimal(step: Double, scale: Int): Double = ArithUtil.divideRoundDown(this, step, scale)

fun Double.ceilScale(scale: Int): Double = ArithUtil.roundUp(this, scale)

fun Double.floorScale(scale: Int): Double = ArithUtil.roundDown(this, scale)

fun Double.formatCompactWithUnit(symbol: String): String = Formats.formatCompactWithUnit(this, symbol)

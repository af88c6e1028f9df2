/*
 * One depth gear: its numeric value, the text it was parsed from, and a mutable selection flag.
 */
package com.caltezo.okex.ui.spot.buysell.manager

data class DepthGearItem(val gear: Double, val gearDes: String, var isSelected: Boolean)

/*
 * Pins results of ArithUtil's decimal arithmetic and rounding, of NumberUtil's step-rounding
 * chains and of BitmapUtils.calculateInSampleSize. The double comparisons use a zero delta, so
 * only exact values pass.
 */
package com.caltezo.core.util

import com.caltezo.core.widget.album.BitmapUtils
import org.junit.Assert.assertEquals
import org.junit.Test

class ArithRulesTest {

    @Test
    fun decimalArithmeticIsExactAndRoundsAsNamed() {
        // In plain double arithmetic 0.1 + 0.2 gives 0.30000000000000004; the zero delta demands
        // exactly 0.3.
        assertEquals(0.3, ArithUtil.add(0.1, 0.2), 0.0)
        // 2/3 to two places gives 0.67, so div rounds the last kept digit instead of truncating to
        // 0.66.
        assertEquals(0.67, ArithUtil.div(2.0, 3.0, 2), 0.0)
        assertEquals(0.3, ArithUtil.roundUp(0.21, 1), 0.0)
        assertEquals(0.2, ArithUtil.roundDown(0.29, 1), 0.0)
    }

    @Test
    fun depthBucketKeysFloorAndCeilToTheStep() {
        // The depth aggregation's bucket key for price 100.7 at step 0.5.
        val floorKey = NumberUtil.floorToStep(NumberUtil.floorToDigits(NumberUtil.floorToStepWithMode(100.7, 0.5, 1), 0), 0.5)
        // 100.7 lies between the steps 100.5 and 101.0: the floor chain must give 100.5 and the
        // ceil chain 101.0.
        val ceilKey = NumberUtil.floorToStep(NumberUtil.roundToDigits(NumberUtil.ceilToStep(100.7, 0.5, 1), 0), 0.5)
        assertEquals(100.5, floorKey, 0.0)
        assertEquals(101.0, ceilKey, 0.0)
    }

    @Test
    fun albumPicturesAreHalvedWhileBothSidesStayLargeEnough() {
        // For 4000x3000 with a 1280 limit, one halving leaves 2000x1500 with both sides still at
        // least 1280, while a second would give 1000x750, so the result is 2; 1000x800 is already
        // under the limit, so it stays 1.
        assertEquals(2, BitmapUtils.calculateInSampleSize(4000, 3000, 1280, 1280))
        assertEquals(1, BitmapUtils.calculateInSampleSize(1000, 800, 1280, 1280))
    }
}

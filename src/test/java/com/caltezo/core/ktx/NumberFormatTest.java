/*
 * Pins the rounding modes, k-suffix shortening and locale handling of the NumberFormatKt and
 * NumberFormatKt2 helpers through fixed inputs and expected strings. The negative cases show each
 * mode's direction: -1.239 to two places becomes -1.23 toward zero, and -1.231 becomes -1.24
 * toward negative infinity.
 */
package com.caltezo.core.ktx;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class NumberFormatTest {

    @Test
    public void roundsByEachMode() {
        assertEquals("-1.23", NumberFormatKt2.formatRoundDown(2, -1.239));
        assertEquals("-1.24", NumberFormatKt2.formatRoundFloor(2, -1.231));
        assertEquals("1.24", NumberFormatKt2.formatRoundUp(2, 1.231));
        assertEquals("0", NumberFormatKt2.formatRoundUp(2, 0.0));
        // 2.5 to zero places gives 3, so a tie rounds up here and not to the even neighbour 2.
        assertEquals("3", NumberFormatKt.formatRounded(0, 2.5));
        assertEquals("-1.23", NumberFormatKt.formatCeiling(2, -1.239));
        assertEquals("-1.24", NumberFormatKt.formatFloor(2, -1.231));
        // Trailing zeros are dropped: "1.2000" with at most 3 places prints as "1.2".
        assertEquals("1.2", NumberFormatKt.formatDecimalTrimmed("1.2000", 3));
    }

    @Test
    public void shortensThousandsWithK() {
        // 12345 is shortened to 12.3k with one decimal, while 123.45 stays under a thousand, gets
        // no suffix and prints as 123.4.
        assertEquals("12.3k", NumberFormatKt2.formatShortNumber(12345.0));
        assertEquals("123.4", NumberFormatKt2.formatShortNumber(123.45));
        // Here the second argument sets the decimals: 12345 with 2 gives 12.34k, while 9999.5 is
        // printed without a suffix.
        assertEquals("12.34k", NumberFormatKt.formatCompactDecimals(12345.0, 2));
        assertEquals("9999.5", NumberFormatKt.formatCompactDecimals(9999.5, 1));
    }

    @Test
    public void usesPointWhateverTheLocale() {
        Locale saved = Locale.getDefault();
        // The German locale writes decimals with a comma, so the expected "1.23" shows that the
        // formatter does not follow the default locale; finally restores the saved locale for the
        // tests that follow.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("1.23", NumberFormatKt.formatTruncated(2, 1.239));
        } finally {
            Locale.setDefault(saved);
        }
    }
}

/*
 * Three lookup tables, each indexed by a SecurityType ordinal, turn selected constants into small
 * case numbers starting at 1: the first covers four constants, the second nine and the third
 * three. Ordinals not listed in a table read 0, because new int arrays are zero-filled.
 */
package com.caltezo.okex.ui.mine.security;

public final class SecurityTypeSwitchMap {
    /**
     * Sizing each array by SecurityType.values().length keeps every ordinal in range, whatever
     * order the constants are declared in.
     */
    public static final int[] $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType = new int[SecurityType.values().length];
    public static final int[] $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$;
    public static final int[] $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$$;

    static {
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType[SecurityType.GESTURES_PASSWORD.ordinal()] = 1;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType[SecurityType.FINGERPRINT_UNLOCK.ordinal()] = 2;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType[SecurityType.LOGIN_GOOGLE_VERIFY.ordinal()] = 3;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType[SecurityType.PLACE_ORDER_CONFIRM.ordinal()] = 4;
        // The second and third arrays are blank finals, so they are created here inside the static
        // block before being filled; looking up SMS_VERIFY in this table yields 5, while
        // GESTURES_PASSWORD, listed only in the first table, yields 0.
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$ = new int[SecurityType.values().length];
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$[SecurityType.NEED_GESTURE.ordinal()] = 1;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$[SecurityType.MODIFY_GESTURE.ordinal()] = 2;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$[SecurityType.LOGIN_PASSWORD.ordinal()] = 3;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$[SecurityType.GOOGLE_VERIFY.ordinal()] = 4;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$[SecurityType.SMS_VERIFY.ordinal()] = 5;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$[SecurityType.EMAIL_VERIFY.ordinal()] = 6;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$[SecurityType.PHISHING_CODE.ordinal()] = 7;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$[SecurityType.ASSETS_PASSWORD.ordinal()] = 8;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$[SecurityType.ASSETS_PASS_TIME.ordinal()] = 9;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$$ = new int[SecurityType.values().length];
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$$[SecurityType.EACH_INPUT.ordinal()] = 1;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$$[SecurityType.EVERY_TWO_INPUT.ordinal()] = 2;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$$[SecurityType.NO_INPUT.ordinal()] = 3;
    }
}

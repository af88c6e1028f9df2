/*
 * Two lookup tables indexed by SecurityType ordinal: the first maps GOOGLE_VERIFY_RESET to 1 and
 * BIND_PHONE_RESET to 2, the second maps GOOGLE_VERIFY_SWITCH to 1 and BIND_PHONE_SWITCH to 2, and
 * every other ordinal reads 0.
 */
package com.caltezo.okex.ui.mine.security.modify;

import com.caltezo.okex.ui.mine.security.SecurityType;

public final class SecurityResetSwitchMap {
    public static final int[] $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType = new int[SecurityType.values().length];
    public static final int[] $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$;

    static {
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType[SecurityType.GOOGLE_VERIFY_RESET.ordinal()] = 1;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType[SecurityType.BIND_PHONE_RESET.ordinal()] = 2;
        // This is a blank final, so it is created here, sized like the first array to cover every
        // ordinal.
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$ = new int[SecurityType.values().length];
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$[SecurityType.GOOGLE_VERIFY_SWITCH.ordinal()] = 1;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType$[SecurityType.BIND_PHONE_SWITCH.ordinal()] = 2;
    }
}

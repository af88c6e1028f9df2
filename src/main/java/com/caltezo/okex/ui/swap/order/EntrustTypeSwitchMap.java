/*
 * Holds one int per EntrustType constant, filled once when the class loads and only read
 * afterwards.
 */
package com.caltezo.okex.ui.swap.order;

import com.caltezo.okex.ui.swap.view.SelectSwapEntrustTypeArea;

/** Case indices for switching over the swap entrust types. */
@kotlin.Metadata
public final class EntrustTypeSwitchMap {
    /**
     * Indexed by ordinal and sized to the enum, so every lookup stays in range. COMMON maps to 1
     * through TWAP to 5, and any constant not assigned below keeps Java's default 0, which matches
     * no case.
     */
    public static final int[] $SwitchMap$com$caltezo$okex$ui$swap$view$SelectSwapEntrustTypeArea$EntrustType = new int[SelectSwapEntrustTypeArea.EntrustType.values().length];

    static {
        $SwitchMap$com$caltezo$okex$ui$swap$view$SelectSwapEntrustTypeArea$EntrustType[SelectSwapEntrustTypeArea.EntrustType.COMMON.ordinal()] = 1;
        $SwitchMap$com$caltezo$okex$ui$swap$view$SelectSwapEntrustTypeArea$EntrustType[SelectSwapEntrustTypeArea.EntrustType.TRIGGER.ordinal()] = 2;
        $SwitchMap$com$caltezo$okex$ui$swap$view$SelectSwapEntrustTypeArea$EntrustType[SelectSwapEntrustTypeArea.EntrustType.TRAIL.ordinal()] = 3;
        $SwitchMap$com$caltezo$okex$ui$swap$view$SelectSwapEntrustTypeArea$EntrustType[SelectSwapEntrustTypeArea.EntrustType.BERG.ordinal()] = 4;
        $SwitchMap$com$caltezo$okex$ui$swap$view$SelectSwapEntrustTypeArea$EntrustType[SelectSwapEntrustTypeArea.EntrustType.TWAP.ordinal()] = 5;
    }
}

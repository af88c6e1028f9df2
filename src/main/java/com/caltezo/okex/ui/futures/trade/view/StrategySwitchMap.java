/*
 * Maps StrategyMenu.Strategy ordinals to small case numbers so that switches over the enum can
 * branch on fixed ints instead of on declaration order.
 */
package com.caltezo.okex.ui.futures.trade.view;

import com.caltezo.okex.ui.futures.view.StrategyMenu;

import kotlin.Metadata;

// Ordinal lookup tables for switches over StrategyMenu.Strategy
@Metadata
public final class StrategySwitchMap {
    /**
     * Sized by values().length so every ordinal is a valid index; only LIMIT gets case 1, and
     * every other strategy keeps 0, the default branch.
     */
    public static final int[] $SwitchMap$com$caltezo$okex$ui$futures$view$StrategyMenu$Strategy = new int[StrategyMenu.Strategy.values().length];
    /**
     * Assigned in the static block rather than here, since it is final without an initializer.
     */
    public static final int[] $SwitchMap$com$caltezo$okex$ui$futures$view$StrategyMenu$Strategy$;

    static {
        $SwitchMap$com$caltezo$okex$ui$futures$view$StrategyMenu$Strategy[StrategyMenu.Strategy.LIMIT.ordinal()] = 1;
        // This table numbers five strategies 1 to 5, in the order LIMIT, TRIGGER, TRAIL, ICEBERG,
        // TWAP; any other constant maps to 0.
        $SwitchMap$com$caltezo$okex$ui$futures$view$StrategyMenu$Strategy$ = new int[StrategyMenu.Strategy.values().length];
        $SwitchMap$com$caltezo$okex$ui$futures$view$StrategyMenu$Strategy$[StrategyMenu.Strategy.LIMIT.ordinal()] = 1;
        $SwitchMap$com$caltezo$okex$ui$futures$view$StrategyMenu$Strategy$[StrategyMenu.Strategy.TRIGGER.ordinal()] = 2;
        $SwitchMap$com$caltezo$okex$ui$futures$view$StrategyMenu$Strategy$[StrategyMenu.Strategy.TRAIL.ordinal()] = 3;
        $SwitchMap$com$caltezo$okex$ui$futures$view$StrategyMenu$Strategy$[StrategyMenu.Strategy.ICEBERG.ordinal()] = 4;
        $SwitchMap$com$caltezo$okex$ui$futures$view$StrategyMenu$Strategy$[StrategyMenu.Strategy.TWAP.ordinal()] = 5;
    }
}

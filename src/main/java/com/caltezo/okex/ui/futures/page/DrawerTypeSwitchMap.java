/*
 * Maps DrawerType constants to small consecutive case numbers, indexed by each constant's ordinal,
 * so switches over DrawerType can branch on a plain int. There are two tables: the first numbers
 * the nine SWAP_ types 1 to 9, and the second numbers nine types without that prefix 1 to 9.
 */
package com.caltezo.okex.ui.futures.page;

import com.caltezo.okex.wiget.drawer.DrawerType;

import kotlin.Metadata;

/**
 * Ordinal lookup tables used by switches over {@link DrawerType}.
 */
@Metadata
public final class DrawerTypeSwitchMap {
    /**
     * Sized to the whole enum so any ordinal is a valid index. Constants not assigned below keep
     * Java's default 0, which matches none of the listed cases.
     */
    public static final int[] $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType = new int[DrawerType.values().length];
    /**
     * Final but assigned in the static block below, after the first table has been filled.
     */
    public static final int[] $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType$;

    static {
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType[DrawerType.SWAP_SETTLE_ACCOUNT.ordinal()] = 1;
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType[DrawerType.SWAP_POSITION_INTRO.ordinal()] = 2;
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType[DrawerType.SWAP_ACCOUNT_EQUITY.ordinal()] = 3;
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType[DrawerType.SWAP_MARKET_OVERVIEW.ordinal()] = 4;
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType[DrawerType.SWAP_HISTORY_ORDER.ordinal()] = 5;
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType[DrawerType.SWAP_FUTURES_BILL.ordinal()] = 6;
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType[DrawerType.SWAP_LIQUIDATION.ordinal()] = 7;
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType[DrawerType.SWAP_FUTURES_SETTING.ordinal()] = 8;
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType[DrawerType.SWAP_KLINE.ordinal()] = 9;
        // Same size as the first table, so both take the same ordinal. For example, KLINE gets 8
        // here and 0 in the first table, while SWAP_KLINE gets 9 there and 0 here.
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType$ = new int[DrawerType.values().length];
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType$[DrawerType.ACCOUNT_EQUITY.ordinal()] = 1;
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType$[DrawerType.MARKET_OVERVIEW.ordinal()] = 2;
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType$[DrawerType.DELIVER_HISTORY.ordinal()] = 3;
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType$[DrawerType.HISTORY_ORDER.ordinal()] = 4;
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType$[DrawerType.FUTURES_BILL.ordinal()] = 5;
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType$[DrawerType.LIQUIDATION.ordinal()] = 6;
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType$[DrawerType.FUTURES_SETTING.ordinal()] = 7;
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType$[DrawerType.KLINE.ordinal()] = 8;
        $SwitchMap$com$caltezo$okex$wiget$drawer$DrawerType$[DrawerType.CALCULATOR.ordinal()] = 9;
    }
}

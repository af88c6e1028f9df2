/*
 * Supplies the light chart theme as ARGB colour ints picked by id. Any id without a case falls
 * back to 0, which is fully transparent, except for borders, which default to white.
 */
package com.caltezo.okex.ui.market.kline.library.line;

import android.graphics.Color;

import com.caltezo.okex.ui.market.kline.library.theme.Theme;

public class DefaultTheme extends Theme {
    @Override
    public int getBackgroundColor() {
        return 0xFFF6F9FF;
    }

    /**
     * Only border id 1 has its own colour, a translucent blue that indicator id 1 also uses.
     */
    @Override
    public int getBorderColor(int borderId) {
        switch (borderId) {
            case 1:
                return 0xA63075EF;
        }
        return Color.WHITE;
    }

    @Override
    public int getPositiveColor() {
        return 0xFF49C043;
    }

    @Override
    public int getNegativeColor() {
        return 0xFFCC1414;
    }

    @Override
    public int getSelectionColor() {
        return 0xFF888888;
    }

    @Override
    public int getSelectionLineColor() {
        return 0xFF353D57;
    }

    @Override
    public int getSelectionTextColor() {
        return 0xFFD2D4D6;
    }

    @Override
    public int getAccessoryColor(int accessoryId) {
        switch (accessoryId) {
            case 0:
                return 0xFFA6CEE3;
            case 1:
                return 0xFFFDBF6F;
            case 2:
                return 0xFFDF8ADF;
        }
        return 0;
    }

    /**
     * Text ids 0 to 5 run from dark to light grey, id 10 is white, and ids 6 to 9 fall back to
     * transparent.
     */
    @Override
    public int getTextColor(int textId) {
        switch (textId) {
            case 0:
                return 0xFF444444;
            case 1:
                return 0xFF7A8F99;
            case 2:
                return 0xFF888888;
            case 3:
                return 0xFFAAAAAA;
            case 4:
                return 0xFFCCCCCC;
            case 5:
                return 0xFFEEEEEE;
            case 10:
                return Color.WHITE;
        }
        return 0;
    }

    /**
     * Grid id 1 is a pale blue close to the background; the other grid ids are greys.
     */
    @Override
    public int getGridColor(int gridId) {
        switch (gridId) {
            case 0:
                return 0xFF222222;
            case 1:
                return 0xFFE0E7F5;
            case 2:
                return 0xFF666666;
            case 3:
                return 0xFF888888;
        }
        return 0;
    }

    /**
     * Ids 7 and 8 reuse indicator 1's RGB with alpha 0x33 and 0x00, so id 8 is fully transparent;
     * ids 5 and 6 have no colour.
     */
    @Override
    public int getIndicatorColor(int indicatorId) {
        switch (indicatorId) {
            case 0:
                return 0xFFAAAAAA;
            case 1:
                return 0xA63075EF;
            case 2:
                return 0xFFF9EE30;
            case 3:
                return 0xFFF600FF;
            case 4:
                return 0xFF66BBFF;
            case 7:
                return 0x333075EF;
            case 8:
                return 0x003075EF;
        }
        return 0;
    }

}

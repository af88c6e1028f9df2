/*
 * Holds four integer positions, each -1 until set, and one flag.
 */
package com.caltezo.okex.ui.mine.asset.detail;

public class AssetPositions {
    public int first, second, third, fourth;
    public boolean hasFlag;

    public AssetPositions() {
        first = second = third = fourth = -1;
    }
}

/*
 * Converts a drawn pattern to a compact string and back, one character per cell, using the view's
 * dot count as the grid width.
 */
package com.caltezo.okex.wiget.patternlockview.utils;

import com.caltezo.okex.wiget.patternlockview.PatternLockView;

import java.util.ArrayList;
import java.util.List;

public class PatternCodec {

    public static String encodePattern(PatternLockView patternLockView, List<PatternLockView.Cell> pattern) {
        if (pattern == null) {
            // A null pattern encodes to an empty string, which decodes back to an empty list.
            return "";
        }
        final int patternSize = pattern.size();

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < patternSize; i++) {
            PatternLockView.Cell cell = pattern.get(i);
            // The cell index is row times dot count plus column; on a 3-wide grid, row 1 column 2
            // gives 5, written as the base-36 digit '5'.
            int x = (cell.getRow() * patternLockView.getDotCount()) + cell.getColumn();
            sb.append(Character.forDigit(x, Character.MAX_RADIX));
        }

        return sb.toString();
    }

    public static List<PatternLockView.Cell> decodePattern(PatternLockView patternLockView, String pattern) {
        final List<PatternLockView.Cell> patternCells = new ArrayList<>();

        for (int i = 0; i < pattern.length(); i++) {
            // getNumericValue reverses forDigit, and division and remainder by the dot count
            // recover the cell: 5 on a 3-wide grid gives row 1, column 2.
            int cellInt = Character.getNumericValue(pattern.charAt(i));
            patternCells.add(PatternLockView.Cell.of(cellInt / patternLockView.getDotCount(),
                    cellInt % patternLockView.getDotCount()));
        }

        return patternCells;
    }

}

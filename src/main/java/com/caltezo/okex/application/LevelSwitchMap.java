/*
 * Maps each PerformanceMeter.Level ordinal to a case number, HIGH to 1, MEDIUM to 2 and LOW to 3.
 * The array is sized from values().length, so every ordinal is a valid index and unlisted levels
 * read 0.
 */
package com.caltezo.okex.application;

import com.caltezo.core.util.PerformanceMeter;

import kotlin.Metadata;

@Metadata
public final class LevelSwitchMap {
    public static final int[] $SwitchMap$com$caltezo$core$util$PerformanceMeter$Level = new int[PerformanceMeter.Level.values().length];

    static {
        $SwitchMap$com$caltezo$core$util$PerformanceMeter$Level[PerformanceMeter.Level.HIGH.ordinal()] = 1;
        $SwitchMap$com$caltezo$core$util$PerformanceMeter$Level[PerformanceMeter.Level.MEDIUM.ordinal()] = 2;
        $SwitchMap$com$caltezo$core$util$PerformanceMeter$Level[PerformanceMeter.Level.LOW.ordinal()] = 3;
    }
}

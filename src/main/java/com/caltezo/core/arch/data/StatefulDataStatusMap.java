/*
 * Maps each StatefulData.Status constant, by its ordinal, to a case number: SUCCESS 1, LOADING 2,
 * ERROR 3; any other constant keeps the default 0.
 */
package com.caltezo.core.arch.data;

/**
 * Status 与 switch 分支序号的映射
 */
public final class StatefulDataStatusMap {
    public static final int[] $SwitchMap$com$caltezo$core$arch$data$StatefulData$Status = new int[StatefulData.Status.values().length];

    static {
        $SwitchMap$com$caltezo$core$arch$data$StatefulData$Status[StatefulData.Status.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$caltezo$core$arch$data$StatefulData$Status[StatefulData.Status.LOADING.ordinal()] = 2;
        $SwitchMap$com$caltezo$core$arch$data$StatefulData$Status[StatefulData.Status.ERROR.ordinal()] = 3;
    }
}

/*
 * Same Status-to-case table with a different order: SUCCESS 1, ERROR 2, LOADING 3, indexed by each
 * constant's ordinal, with any other constant left at 0.
 */
package com.caltezo.core.arch.data;

/**
 * Status 与 switch 分支序号的映射
 */
public final class StatefulDataStatusOrderMap {
    public static final int[] $SwitchMap$com$caltezo$core$arch$data$StatefulData$Status = new int[StatefulData.Status.values().length];

    static {
        $SwitchMap$com$caltezo$core$arch$data$StatefulData$Status[StatefulData.Status.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$caltezo$core$arch$data$StatefulData$Status[StatefulData.Status.ERROR.ordinal()] = 2;
        $SwitchMap$com$caltezo$core$arch$data$StatefulData$Status[StatefulData.Status.LOADING.ordinal()] = 3;
    }
}

/*
 * Lookup table that turns each VideoRecordAndPlayService.Type constant into a fixed int case label
 * from 1 to 8, so a switch can branch on plain ints indexed by ordinal.
 */
package com.caltezo.kyc.business.level3;

import com.caltezo.kyc.business.level3.video.VideoRecordAndPlayService;

/**
 * VideoRecordAndPlayService.Type 的 switch 映射表
 */
public final class VideoRecordAndPlayTypeMap {
    /**
     * Sized to the number of Type constants; any constant not assigned below stays 0, which
     * matches no label. For example, the slot at MP_INFO.ordinal() holds 3.
     */
    public static final int[] $SwitchMap$com$caltezo$kyc$business$level3$video$VideoRecordAndPlayService$Type = new int[VideoRecordAndPlayService.Type.values().length];

    static {
        // Labels follow the listing order here, not enum order, so reordering the Type constants
        // moves only the indexes and never the labels.
        $SwitchMap$com$caltezo$kyc$business$level3$video$VideoRecordAndPlayService$Type[VideoRecordAndPlayService.Type.MR_ERROR.ordinal()] = 1;
        $SwitchMap$com$caltezo$kyc$business$level3$video$VideoRecordAndPlayService$Type[VideoRecordAndPlayService.Type.MR_INFO.ordinal()] = 2;
        $SwitchMap$com$caltezo$kyc$business$level3$video$VideoRecordAndPlayService$Type[VideoRecordAndPlayService.Type.MP_INFO.ordinal()] = 3;
        $SwitchMap$com$caltezo$kyc$business$level3$video$VideoRecordAndPlayService$Type[VideoRecordAndPlayService.Type.MP_ERROR.ordinal()] = 4;
        $SwitchMap$com$caltezo$kyc$business$level3$video$VideoRecordAndPlayService$Type[VideoRecordAndPlayService.Type.MP_PREPARED.ordinal()] = 5;
        $SwitchMap$com$caltezo$kyc$business$level3$video$VideoRecordAndPlayService$Type[VideoRecordAndPlayService.Type.MP_COMPLETION.ordinal()] = 6;
        $SwitchMap$com$caltezo$kyc$business$level3$video$VideoRecordAndPlayService$Type[VideoRecordAndPlayService.Type.MP_TIME.ordinal()] = 7;
        $SwitchMap$com$caltezo$kyc$business$level3$video$VideoRecordAndPlayService$Type[VideoRecordAndPlayService.Type.MR_TIME.ordinal()] = 8;
    }
}

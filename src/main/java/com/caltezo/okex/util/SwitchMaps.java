/*
 * Maps enum constants to dense 1-based case numbers so that switches over SettingType and
 * SecurityType can work on small ints. Each array is sized to its enum's value count and indexed
 * by ordinal; a constant not assigned here reads 0.
 */
package com.caltezo.okex.util;

import com.caltezo.biz.bean.SettingType;
import com.caltezo.okex.ui.mine.security.SecurityType;

@kotlin.Metadata
public final class SwitchMaps {
    /**
     * This array is created in its own initializer, which runs before the static block fills it.
     */
    public static final int[] $SwitchMap$com$caltezo$biz$bean$SettingType = new int[SettingType.values().length];
    public static final int[] $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType;

    static {
        // Example: the slot at PROFILE_SETTING's ordinal holds 1, and the slot for RATE_DETAIL
        // holds 13.
        $SwitchMap$com$caltezo$biz$bean$SettingType[SettingType.PROFILE_SETTING.ordinal()] = 1;
        $SwitchMap$com$caltezo$biz$bean$SettingType[SettingType.KYC.ordinal()] = 2;
        $SwitchMap$com$caltezo$biz$bean$SettingType[SettingType.POINT_CARD.ordinal()] = 3;
        $SwitchMap$com$caltezo$biz$bean$SettingType[SettingType.ONLINE_SERVICE.ordinal()] = 4;
        $SwitchMap$com$caltezo$biz$bean$SettingType[SettingType.HELP_CENTER.ordinal()] = 5;
        $SwitchMap$com$caltezo$biz$bean$SettingType[SettingType.ISSUE_FEEDBACK.ordinal()] = 6;
        $SwitchMap$com$caltezo$biz$bean$SettingType[SettingType.VERSION.ordinal()] = 7;
        $SwitchMap$com$caltezo$biz$bean$SettingType[SettingType.COMMUNITY.ordinal()] = 8;
        $SwitchMap$com$caltezo$biz$bean$SettingType[SettingType.RECOMMEND.ordinal()] = 9;
        $SwitchMap$com$caltezo$biz$bean$SettingType[SettingType.CHAT_ROOT.ordinal()] = 10;
        $SwitchMap$com$caltezo$biz$bean$SettingType[SettingType.FIAT_SWITCH.ordinal()] = 11;
        $SwitchMap$com$caltezo$biz$bean$SettingType[SettingType.EXCHANGE_RATE.ordinal()] = 12;
        $SwitchMap$com$caltezo$biz$bean$SettingType[SettingType.RATE_DETAIL.ordinal()] = 13;
        // This array is created inside the static block. Only GOOGLE_VERIFY (1) and SMS_VERIFY (2)
        // get codes, so every other SecurityType reads 0.
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType = new int[SecurityType.values().length];
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType[SecurityType.GOOGLE_VERIFY.ordinal()] = 1;
        $SwitchMap$com$caltezo$okex$ui$mine$security$SecurityType[SecurityType.SMS_VERIFY.ordinal()] = 2;
    }
}
